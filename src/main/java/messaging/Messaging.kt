/*
 * Declares the callbacks and codec of a binary message channel, plus a holder for the saved state
 * registry's implementation.
 */
package messaging

import com.google.android.gms.internal.ads.mj

import messagereply.BinaryReply

import savedstate.StateRegistryImpl

import java.nio.ByteBuffer

interface BinaryMessageListener {
    fun onMessage(buffer: ByteBuffer?, reply: BinaryReply)
}

/**
 * The two methods turn values into byte buffers and back.
 */
interface MessageCodec {
    fun decodeMessage(buffer: ByteBuffer?): Any?

    fun encodeMessage(value: Any?): ByteBuffer?
}

fun interface MessageHandler {
    fun handle(message: Any?, reply: mj)
}

/** The saved state registry that callers hold, over its implementation. */
class StateRegistry(@JvmField val impl: StateRegistryImpl)
