/*
 * Holds a signaling request for room messages: id, version, timestamp and payload are required,
 * while agent and realm fall back to fixed defaults when omitted.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
data class RoomMessagesRequestMessage(
        override val id: Int,
        val version: String,
        val agent: String = "Unknown protocol agent",
        val timeStamp: Long,
        val realm: String = "realm.example",
        override val payload: RoomMessagesRequestPayload
        ): ISignalingRequestMessage
