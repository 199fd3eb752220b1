package stateowner

import android.os.Bundle

import androidx.lifecycle.LifecycleOwner

/** A lifecycle owner whose state is saved and restored. */
interface StateOwner : LifecycleOwner

fun interface StateProvider {
    fun saveState(): Bundle
}
