/*
 * Signaling request carrying an id, a version, a timestamp and a RoomInviteRequestPayload; agent
 * and realm may be omitted and then take their declared defaults.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
data class RoomInviteRequestMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.example",
    override val payload: RoomInviteRequestPayload,
) : ISignalingRequestMessage
