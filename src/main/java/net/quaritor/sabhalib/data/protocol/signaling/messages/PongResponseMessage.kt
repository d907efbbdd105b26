package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

/**
 * Data class representing the pong response sent to a ping message.
 *
 * This class represents the full pong response message, including message metadata (id, version, agent, timestamp,
 * and realm) and the actual pong payload.
 *
 * @property id The identifier for this message
 * @property version The protocol version of the message
 * @property agent The agent string identifying the sending application
 * @property timeStamp The timestamp when the message was sent
 * @property realm The realm or namespace for the message
 * @property payload The payload of the pong message
 */
@JsonClass(generateAdapter = true)
data class PongResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.service.example",
    override val payload: PongResponsePayload,
) : ISignalingResponseMessage
