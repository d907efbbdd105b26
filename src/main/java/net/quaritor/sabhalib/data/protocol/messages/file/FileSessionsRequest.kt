/*
 * Defines a signaling message made of only an id, typ and knd, with no body; Moshi generates its
 * JSON adapter, and equals, hashCode and toString use those three fields.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
public class FileSessionsRequest(public override val id: Int, override val typ: MessageType,
    override val knd: MessageKind) : SignalingMessage {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileSessionsRequest) return false

        if (id != other.id) return false
        if (typ != other.typ) return false
        if (knd != other.knd) return false

        return true
    }

    /**
     * Folds id, typ and knd in with the multiplier 31, over the same fields equals compares, so
     * equal requests share a hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + typ.hashCode()
        result = 31 * result + knd.hashCode()
        return result
    }

    override fun toString(): String {
        return "FileSessionsRequest(" +
                "id=$id, " +
                "typ=$typ, " +
                "knd=$knd" +
                ")"
    }
}
