/*
 * Join request body carrying one roomId string, with a Moshi-generated adapter.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatJoinRoomRequestBody(val roomId: String)
