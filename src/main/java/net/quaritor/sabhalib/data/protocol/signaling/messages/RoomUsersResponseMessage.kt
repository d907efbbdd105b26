package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

/**
 * A server -> client response message for users of a room.
 */
@JsonClass(generateAdapter = true)
internal data class RoomUsersResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",

    override val payload: RoomUsersResponsePayload,
) : ISignalingResponseMessage
