/*
 * Stand-ins for the app's copy of androidx lifecycle, whose fields differ from the served library's:
 * X_2 a ViewModel store and B_2 live data.
 */
package androidx.lifecycle

/** The ViewModels of one owner, by key. */
class X_2 {
    @JvmField
    val a = HashMap<String, Any>()
}

/** e holds the data, at first the marker k; c counts the active observers. */
open class B_2 {
    @JvmField
    var e: Any? = k

    @JvmField
    var c = 0

    companion object {
        @JvmField
        val k = Any()
    }
}
