/*
 * Pairs a channel's name with the codec that converts its messages.
 */
package channel

import messaging.MessageCodec

class MessageChannel(@JvmField val name: String, @JvmField val codec: MessageCodec)
