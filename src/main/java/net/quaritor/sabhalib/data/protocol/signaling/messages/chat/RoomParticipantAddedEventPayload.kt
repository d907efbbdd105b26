/*
 * Holds a room-participant-added signaling payload: name, type, source and destination endpoints,
 * priority and content. It gives the payload value semantics, so two instances with equal
 * properties compare equal, hash alike and print the same. The JsonClass annotation pairs it with
 * the generated Moshi adapter.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.ISignalingEventPayload
import solsaRen.signaling.MessageEndPoint

/**
 * RoomParticipantAddedEventPayload model for the signaling Room Participant Added Event Payload.
 */
@JsonClass(generateAdapter = true)
class RoomParticipantAddedEventPayload(override val name: MessageName, override val type: MessageType, val src: MessageEndPoint, val dst: MessageEndPoint, val priority: MessagePriority, val content: RoomParticipantAddedEventContent) : ISignalingEventPayload  {
    /**
     * Identity is checked first, then each property is compared with its own equals in declaration
     * order, and the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomParticipantAddedEventPayload) return false

        if (name != other.name) return false
        if (type != other.type) return false
        if (src != other.src) return false
        if (dst != other.dst) return false
        if (priority != other.priority) return false
        if (content != other.content) return false

        return true
    }

    /**
     * Folds each property's hash with the multiply-by-31 step in the order equals compares them,
     * so payloads that are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + src.hashCode()
        result = 31 * result + dst.hashCode()
        result = 31 * result + priority.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String {
        return "RoomParticipantAddedEventPayload(name=$name, type=$type, src=$src, dst=$dst, priority=$priority, content=$content)"
    }
}
