/*
 * Groups a RoomExitResponseBody with a type string and an Int length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomExitResponseContent(
    val body: RoomExitResponseBody,
    val type: String,
    val length: Int
)
