package stateowner

import android.os.Bundle

import androidx.lifecycle.t_2

/** A lifecycle owner whose state is saved and restored. */
interface StateOwner : t_2

fun interface StateProvider {
    fun saveState(): Bundle
}
