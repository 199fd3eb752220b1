/*
 * Robolectric tests for TaskHandler as a loader manager and as a saved state controller. An Owner
 * whose lifecycle reports a fixed state and ignores observers drives both. Results are read from
 * the dump text, the saved Bundle and thrown exceptions.
 */
package app.firebase

import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.X_2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import savedstate.StateRegistryImpl

import stateowner.StateOwner
import stateowner.StateProvider

import java.io.PrintWriter
import java.io.StringWriter

/** The loader manager and saved state. */
@RunWith(RobolectricTestRunner::class)
class StateJobsTest {
    class Owner(state: Lifecycle.State = Lifecycle.State.CREATED) : StateOwner {
        override val lifecycle = object : Lifecycle() {
            override val currentState = state
            override fun addObserver(observer: LifecycleObserver) {}
            override fun removeObserver(observer: LifecycleObserver) {}
        }
    }

    /**
     * The Bundle key under which the registry's whole state is saved and restored.
     */
    private val key = "androidx.lifecycle.BundlableSavedStateRegistry.key"

    @Test
    fun loaderManagerKeepsOneStorePerViewModelStoreAndDumpsItsLoaders() {
        val owner = Owner()
        val store = X_2()
        val manager = TaskHandler(owner, store)
        // There is one LoaderStore per ViewModel store: the same store gives the same one, and a
        // new store gives a new one.
        assertSame(manager.delegate, TaskHandler(owner, store).delegate)
        assertNotSame(manager.delegate, TaskHandler(owner, X_2()).delegate)
        // The owner's class tag follows the manager's own, and both braces close at the end.
        assertTrue(manager.toString(), manager.toString().matches(Regex("LoaderManager\\{\\p{XDigit}+ in Owner\\{\\p{XDigit}+}}")))

        val out = StringWriter()
        manager.dump("  ", PrintWriter(out))
        // With no loaders, the dump writes nothing.
        assertEquals("", out.toString())

        val loaders = (manager.delegate as LoaderStore).loaders
        loaders.put(2, LoaderEntry(Loader().apply { started = true }, LoaderObserver()).apply { e = "data"; c = 1 })
        // Key 2 goes in first, but the array keeps its keys sorted, so the dump lists #1 first.
        loaders.put(1, LoaderEntry(Loader(), null))
        manager.dump("  ", PrintWriter(out))
        val lines = out.toString().lines()
        assertEquals(17, lines.size)
        assertEquals("  Loaders:", lines[0])
        assertTrue(lines[1], lines[1].startsWith("    #1: LoaderInfo{"))
        assertEquals(listOf("      mId=0 mArgs=null", "      mData=null}", "      mStarted=false"), listOf(lines[2], lines[5], lines[6]))
        assertTrue(lines[7], lines[7].startsWith("    #2: LoaderInfo{"))
        assertEquals("        mStarted=true mContentChanged=false mProcessingChange=false", lines[11])
        assertEquals("        mDeliveredData=false", lines[13])
        // Data is printed as a class tag, here String followed by its identity hash in hex.
        assertTrue(lines[14], lines[14].matches(Regex(" {6}mData=String\\{\\p{XDigit}+}")))
        assertEquals("      mStarted=true", lines[15])
    }

    @Test
    fun savedStateSavesProvidersOverUnconsumedRestoredState() {
        val registry = StateRegistryImpl(Owner())
        val handler = TaskHandler(registry)
        val nothing = Bundle()
        handler.performSave(nothing)
        // With nothing to save, no key is added.
        assertTrue(nothing.isEmpty)

        val restored = Bundle().apply { putBundle("old", Bundle()); putBundle("a", Bundle()) }
        handler.performRestore(Bundle().apply { putBundle(key, restored) })
        // Restoring attaches the registry.
        assertTrue(registry.attached)
        registry.providers["a"] = StateProvider { Bundle().apply { putInt("x", 1) } }
        val out = Bundle()
        handler.performSave(out)
        val state = out.getBundle(key)!!
        // Restored entries are saved again beside the provider output. For the shared key a, the
        // provider's bundle wins.
        assertEquals(setOf("old", "a"), state.keySet())
        assertEquals(1, state.getBundle("a")!!.getInt("x"))
    }

    @Test
    fun performRestoreRunsOnceAndOnlyBeforeStarted() {
        val handler = TaskHandler(StateRegistryImpl(Owner()))
        handler.performRestore(null)
        // A second restore is refused, and so is a first one once the owner is STARTED.
        assertThrows(IllegalStateException::class.java) { handler.performRestore(null) }
        assertThrows(IllegalStateException::class.java) { TaskHandler(StateRegistryImpl(Owner(Lifecycle.State.STARTED))).performRestore(null) }
    }
}
