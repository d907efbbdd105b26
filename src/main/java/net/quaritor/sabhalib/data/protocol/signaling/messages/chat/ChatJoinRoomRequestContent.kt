/*
 * Holds a join-room request body together with a type string and an integer length, serialized
 * through Moshi.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatJoinRoomRequestContent(
    val body: ChatJoinRoomRequestBody,
    val type: String,
    val length: Int
)
