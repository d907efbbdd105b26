package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingEventMessage

/**
 * Represents a protocol typing-notification message
 *
 * @param id The message id
 * @param payload The typing event payload
 * @property version The protocol version
 * @property agent The protocol agent of the message
 * @property timeStamp The message timestamp
 * @property realm The domain of the message
 */
@JsonClass(generateAdapter = true)
data class ChatTypingEventMessage(override val id: Int,
                                  val version: String, val agent: String = "Unknown protocol agent",
                                  val timeStamp: Long, val realm: String = "realm.example",
                                  override val payload: ChatTypingEventPayload
): ISignalingEventMessage
