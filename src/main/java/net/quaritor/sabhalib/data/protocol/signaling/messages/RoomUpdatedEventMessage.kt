package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingEventMessage

/**
 * Data class representing a room updated event message.
 *
 * @property id Message identifier.
 * @property version Protocol version string.
 * @property agent Protocol agent name.
 * @property timeStamp Timestamp of the message.
 * @property realm Realm name.
 * @property payload Payload containing the room update event details.
 */
@JsonClass(generateAdapter = true)
data class RoomUpdatedEventMessage(
    override val id: Int,

    // Protocol version string.
    val version: String,

    // Protocol agent name.
    val agent: String = "Unknown protocol agent",

    // Timestamp of the message.
    val timeStamp: Long,

    // Realm name.
    val realm: String = "realm.example",

    // Payload containing the room update event details.
    override val payload: RoomUpdatedEventPayload
) : ISignalingEventMessage
