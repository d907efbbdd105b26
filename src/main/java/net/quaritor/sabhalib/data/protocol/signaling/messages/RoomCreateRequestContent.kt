/*
 * Holds a room-create request's body together with a type string and an Int length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomCreateRequestContent(
    val body: RoomCreateRequestBody,
    val type: String,
    val length: Int
)
