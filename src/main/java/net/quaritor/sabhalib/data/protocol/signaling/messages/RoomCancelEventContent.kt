/*
 * Declares room-cancel content with a nested body, a type string and an integer length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
data class RoomCancelEventContent(
    val body: RoomCancelEventBody,
    val type: String,
    val length: Int,
)
