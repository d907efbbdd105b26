/*
 * Carries the routed body of a room-exit event: name, type, source and destination endpoints,
 * priority and the RoomExitEventContent. It meets ISignalingEventPayload through name and type.
 * equals, hashCode and toString cover all six properties, so payload equality depends on each
 * property type's own equals.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingEventPayload
import solsaRen.signaling.MessageEndPoint
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

@JsonClass(generateAdapter = true)
class RoomExitEventPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: RoomExitEventContent
) : ISignalingEventPayload {

    override fun equals(other: Any?): Boolean = this === other || other is RoomExitEventPayload && name == other.name &&
            type == other.type && src == other.src && dst == other.dst &&
            priority == other.priority && content == other.content

    override fun hashCode(): Int {
        // Uses the same 31-multiplier fold as the message's hashCode, in declaration order, so
        // equal payloads hash equally.
        return name.hashCode().times(31)
            .plus(type.hashCode())
            .times(31)
            .plus(src.hashCode())
            .times(31)
            .plus(dst.hashCode())
            .times(31)
            .plus(priority.hashCode())
            .times(31)
            .plus(content.hashCode())
    }

    override fun toString(): String =
        "RoomExitEventPayload(name=$name, type=$type, src=$src, dst=$dst, priority=$priority, content=$content)"
}
