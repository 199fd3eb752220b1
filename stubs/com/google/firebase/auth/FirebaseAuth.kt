/*
 * Stand-in for the Firebase sign-in service, which can't be had here: e is its backend, whose
 * B(request) gives a finished task carrying the request; k is what each request carries beside
 * tenant and token.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth(@JvmField val k: String?) {
    @JvmField
    val e = Backend()

    class Backend {
        fun B(request: Any): Task<Any?> = Tasks.forResult(request)
    }
}
