/*
 * Stand-ins for the app's copy of androidx lifecycle: t_2 is a lifecycle owner, n_2 the lifecycle
 * states in order, X_2 a ViewModel store and B_2 live data.
 */
package androidx.lifecycle

interface t_2 {
    fun k(): Lifecycle
}

/** The owner's lifecycle: c is its current state. */
class Lifecycle(@JvmField var c: n_2)

enum class n_2 { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }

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
