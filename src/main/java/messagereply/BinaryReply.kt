/*
 * Receives the encoded reply to a message, which may be a null buffer.
 */
package messagereply

import java.nio.ByteBuffer

fun interface BinaryReply {
    fun send(buffer: ByteBuffer?)
}
