package savedstate

import android.os.Bundle

import stateowner.StateOwner
import stateowner.StateProvider

import sync.SyncLock

/** The saved state of one owner: its providers by key and the state restored for it. */
class StateRegistryImpl(@JvmField val owner: StateOwner) {
    @JvmField
    val lock = SyncLock()

    @JvmField
    val providers = LinkedHashMap<String, StateProvider>()

    @JvmField
    var attached = false

    @JvmField
    var restored = false

    @JvmField
    var restoredState: Bundle? = null

    fun attach() {
        attached = true
    }
}
