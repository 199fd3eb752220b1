/* Stand-in for the Flutter engine's string codec: messages are UTF-8 text. */
package io.flutter.plugin.common

import messaging.MessageCodec

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

object StringCodec : MessageCodec {
    override fun decodeMessage(buffer: ByteBuffer?): Any? = buffer?.let { StandardCharsets.UTF_8.decode(it).toString() }

    override fun encodeMessage(value: Any?): ByteBuffer? = (value as String?)?.let { ByteBuffer.wrap(it.toByteArray(StandardCharsets.UTF_8)) }
}
