/*
 * Top-level signaling response for room messages; the JSON may omit agent and realm, which then
 * take the defaults declared below.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

@JsonClass(generateAdapter = true)
data class RoomMessagesResponseMessage(
        override val id: Int,
        val version: String,
        val agent: String = "Unknown protocol agent",
        val timeStamp: Long,
        val realm: String = "signaling-host.example",
        override val payload: RoomMessagesResponsePayload
) : ISignalingResponseMessage
