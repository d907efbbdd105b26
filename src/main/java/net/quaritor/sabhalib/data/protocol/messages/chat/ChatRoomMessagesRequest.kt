/*
 * Holds a request for the messages of a chat room. It carries the id, typ and knd from
 * SignalingMessage plus a GetMessagesRequestPayload body. Equality, hashing and text form are
 * written out by hand over all four fields.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.chat.GetMessagesRequestPayload
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
class ChatRoomMessagesRequest(
    override val id: Int,
    val body: GetMessagesRequestPayload,
    override val typ: MessageType,
    override val knd: MessageKind,
) : SignalingMessage {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatRoomMessagesRequest) return false

        if (id != other.id) return false
        // Whether two bodies match is decided by GetMessagesRequestPayload's own equals.
        if (body != other.body) return false
        if (typ != other.typ) return false
        if (knd != other.knd) return false

        return true
    }

    /**
     * Folds id, then body, typ and knd with multiplier 31, so id=3 with body hash p gives 93 + p
     * before typ is folded in. Overflow wraps silently in Int arithmetic.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + body.hashCode()
        result = 31 * result + typ.hashCode()
        result = 31 * result + knd.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChatRoomMessagesRequest(id=$id, body=$body, typ=$typ, knd=$knd)"
    }
}
