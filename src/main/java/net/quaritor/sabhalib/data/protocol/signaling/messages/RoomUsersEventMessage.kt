/*
 * Holds a room-users event: id and payload fulfil ISignalingEventMessage, while agent and realm
 * carry defaults that JSON input may omit.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingEventMessage

@JsonClass(generateAdapter = true)
data class RoomUsersEventMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",
    override val payload: RoomUsersEventPayload
) : ISignalingEventMessage
