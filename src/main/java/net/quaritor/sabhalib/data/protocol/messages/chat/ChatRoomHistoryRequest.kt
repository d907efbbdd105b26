/*
 * Holds a chat room history request, which carries only the id, typ and knd required by
 * SignalingMessage. Equality, hashing and text form are written out by hand over exactly these
 * three fields.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
class ChatRoomHistoryRequest(
    override val id: Int,
    override val typ: MessageType,
    override val knd: MessageKind,
) : SignalingMessage {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatRoomHistoryRequest) return false

        if (id != other.id) return false
        if (typ != other.typ) return false
        if (knd != other.knd) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier fold, so id=2 with typ hash a and knd hash b gives (62 + a) *
     * 31 + b, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + typ.hashCode()
        result = 31 * result + knd.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChatRoomHistoryRequest(id=$id, typ=$typ, knd=$knd)"
    }
}
