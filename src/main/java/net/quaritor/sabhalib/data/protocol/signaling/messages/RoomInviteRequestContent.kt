/*
 * Pairs a RoomInviteRequestBody with a type string and an integer length, all required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomInviteRequestContent(
    val body: RoomInviteRequestBody,
    val type: String,
    val length: Int,
)
