/*
 * Holds one signaling request to join a chat room; when the JSON omits agent or realm,
 * ChatJoinRoomRequestMessageJsonAdapter falls back to the defaults declared here.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
public data class ChatJoinRoomRequestMessage(
  override val id: Int,
  public val version: String,
  public val agent: String = "Unknown protocol agent",
  public val timeStamp: Long,
  public val realm: String = "signaling.example",
  override val payload: ChatJoinRoomRequestPayload
) : ISignalingRequestMessage
