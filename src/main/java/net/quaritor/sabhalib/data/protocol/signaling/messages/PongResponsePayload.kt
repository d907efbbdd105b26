package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload
import solsaRen.signaling.MessageEndPoint
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

/**
 * Data class representing the payload of a Pong Response message.
 *
 * This class carries the routing and status information for pong responses.
 * It implements IPayload and IContainsStatus and includes a status int for the response.
 *
 * @property name The programmatic name of the message, represented as a [MessageName] enum value
 * @property type The type of the message, represented as a [MessageType] enum value
 * @property src The source endpoint of the message
 * @property dst The destination endpoint of the message
 * @property priority The priority level of the message, represented as a [MessagePriority] enum value
 * @property status The status code for the response
 */
@JsonClass(generateAdapter = true)
data class PongResponsePayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    override val status: Int,
) : IPayload, IContainsStatus
