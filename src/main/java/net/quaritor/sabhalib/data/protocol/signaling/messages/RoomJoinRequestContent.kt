/*
 * Holds the content of a room join request: a body, a type string and a length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomJoinRequestContent(
    val body: RoomJoinRequestBody,
    val type: String,
    val length: Int
)
