/*
 * Holds the server's answer to a chat room history request: the id, status, typ and knd from
 * ResponseSignalingMessage plus a body with the room history. Equality, hashing and text form
 * cover all five fields.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
class ChatRoomHistoryResponse(
    override val id: Int,
    val body: ChatRoomHistoryResponseBody,
    override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind,
) : ResponseSignalingMessage {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatRoomHistoryResponse) return false

        if (id != other.id) return false
        // Body equality is delegated to ChatRoomHistoryResponseBody's own equals.
        if (body != other.body) return false
        if (status != other.status) return false
        if (typ != other.typ) return false
        if (knd != other.knd) return false

        return true
    }

    /**
     * Folds the fields in declaration order with multiplier 31; for example id=1 and status=0
     * contribute (31 + bodyHash) * 31 + 0 before typ and knd are folded in.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + body.hashCode()
        result = 31 * result + status
        result = 31 * result + typ.hashCode()
        result = 31 * result + knd.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChatRoomHistoryResponse(id=$id, body=$body, status=$status, typ=$typ, knd=$knd)"
    }
}
