/*
 * Stand-ins for two helpers of the app's bundled Google libraries: iw logs an error, and mj is the
 * reply that a message handler is given.
 */
package com.google.android.gms.internal.ads

import android.util.Log

import app.firebase.TaskHandler

import channel.MessageChannel

import messagereply.BinaryReply

object iw {
    @JvmStatic
    fun q(message: String, detail: String?, tag: String) {
        Log.e(tag, message + detail)
    }
}

/** Encodes the reply with the handler's channel codec and sends it on the binary reply. */
class mj(private val handler: TaskHandler, private val reply: BinaryReply, kind: Int, flag: Boolean) {
    fun reply(value: Any?) {
        reply.send((handler.delegate as MessageChannel).codec.encodeMessage(value))
    }
}
