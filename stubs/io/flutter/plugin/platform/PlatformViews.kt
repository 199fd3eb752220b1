/*
 * Stand-ins for the Flutter engine's platform view controllers (host code): i_2 is what the
 * accessibility bridge asks of them, o_2 and n_2 the two controllers, ViewChannelHandler the handler
 * that keeps a controller's views by id and applies each call to its view.
 */
package io.flutter.plugin.platform

import android.content.Context
import android.view.View

import io.flutter.view.g_2

import platformview.PlatformViewHandler
import platformview.ResizeCallback
import platformview.ResizeRequest
import platformview.ViewEvent
import platformview.ViewRequest

interface i_2 {
    fun g(i: Int): View?
    fun k(i: Int): Boolean
    fun c(bridge: g_2?)
    fun n()
}

class BridgeHolder {
    @JvmField
    var a: g_2? = null
}

/** b is the controller that the handler serves. */
class ViewChannelHandler(@JvmField val b: Any, private val context: Context) : PlatformViewHandler {
    @JvmField
    val views = HashMap<Int, View>()

    override fun dispose(viewId: Int) {
        views.remove(viewId)
    }

    override fun addView(request: ViewRequest?) {
        views[request!!.viewId] = View(context)
    }

    override fun createView(request: ViewRequest?): Long {
        addView(request)
        return request!!.viewId.toLong()
    }

    override fun resizeView(request: ResizeRequest?, callback: ResizeCallback?) {
        val view = views[request!!.viewId] ?: return
        view.layout(0, 0, request.width, request.height)
        callback?.run(view.width, view.height)
    }

    override fun dispatchEvent(event: ViewEvent?) {
        views[event!!.viewId]?.dispatchTouchEvent(event.motionEvent)
    }

    override fun moveView(viewId: Int, x: Double, y: Double) {
        views[viewId]?.apply {
            this.x = x.toFloat()
            this.y = y.toFloat()
        }
    }

    override fun updateView(viewId: Int, value: Int) {
        views[viewId]?.layoutDirection = value
    }

    override fun clearView(viewId: Int) {
        views[viewId]?.clearFocus()
    }

    override fun setSyncEnabled(enabled: Boolean) {
        (b as? o_2)?.H = enabled
    }
}

/** The controller whose views are shown through virtual displays; H says whether it syncs with the native view hierarchy. */
class o_2(context: Context) {
    @JvmField
    val M = ViewChannelHandler(this, context)

    @JvmField
    val y = BridgeHolder()

    @JvmField
    var H = false

    fun g(i: Int): View? = M.views[i]

    fun k(i: Int): Boolean = M.views.containsKey(i)

    fun n() {
        y.a = null
    }
}

/** The controller whose views are composed into the Flutter view. */
class n_2(context: Context) {
    @JvmField
    val F = ViewChannelHandler(this, context)

    @JvmField
    val x = BridgeHolder()

    fun g(i: Int): View? = F.views[i]

    fun n() {
        x.a = null
    }
}
