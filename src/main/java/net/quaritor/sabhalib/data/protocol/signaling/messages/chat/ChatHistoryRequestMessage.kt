/*
 * Describes a chat history request message carrying an id, protocol version, agent, timestamp,
 * realm and a ChatHistoryRequestPayload, typed as an ISignalingRequestMessage.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
data class ChatHistoryRequestMessage(
  override val id: Int,
  val version: String,
  val agent: String = "Unknown protocol agent",
  val timeStamp: Long,
  val realm: String = "signaling.example",
  override val payload: ChatHistoryRequestPayload,
) : ISignalingRequestMessage
