/*
 * Lists the platform view operations a handler must serve, keyed by view id, along with the
 * request, event and resize callback types they take.
 */
package platformview

import android.view.MotionEvent

/** The platform view calls that arrive from the Flutter side. */
interface PlatformViewHandler {
    fun dispose(viewId: Int)
    fun addView(request: ViewRequest?)
    fun resizeView(request: ResizeRequest?, callback: ResizeCallback?)
    fun dispatchEvent(event: ViewEvent?)
    /**
     * createView answers with a Long; the tests expect the requested id back.
     */
    fun createView(request: ViewRequest?): Long
    fun moveView(viewId: Int, x: Double, y: Double)
    fun updateView(viewId: Int, value: Int)
    fun clearView(viewId: Int)
    fun setSyncEnabled(enabled: Boolean)
}

class ViewRequest(@JvmField val viewId: Int)

class ResizeRequest(@JvmField val viewId: Int, @JvmField val width: Int, @JvmField val height: Int)

class ViewEvent(@JvmField val viewId: Int, @JvmField val motionEvent: MotionEvent)

fun interface ResizeCallback {
    fun run(width: Int, height: Int)
}
