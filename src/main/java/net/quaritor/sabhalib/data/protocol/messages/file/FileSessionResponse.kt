/*
 * Holds a signaling response made of id, status, typ and knd, which ResponseSignalingMessage
 * requires, plus a FilesSessionResponseBody; equals, hashCode and toString all cover the same five
 * fields.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * The response to a file-session request. The generated adapter serialises typ and knd through
 * typ and knd.
 */
@JsonClass(generateAdapter = true)
public class FileSessionResponse(
    public override val id: Int,
    public override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind,
    public val body: FilesSessionResponseBody
) : ResponseSignalingMessage {


    /**
     * Compares every field including body, so two responses are equal only when their bodies are
     * equal under FilesSessionResponseBody's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileSessionResponse) return false

        if (id != other.id) return false
        if (status != other.status) return false
        if (typ != other.typ) return false
        if (knd != other.knd) return false
        if (body != other.body) return false

        return true
    }

    /**
     * Combines the five fields in declaration order with the multiplier 31, over the same fields
     * equals compares, so equal responses hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + typ.hashCode()
        result = 31 * result + knd.hashCode()
        result = 31 * result + body.hashCode()
        return result
    }

    override fun toString(): String {
        return "FileSessionResponse(" +
                "id=$id, " +
                "status=$status, " +
                "typ=$typ, " +
                "knd=$knd, " +
                "body=$body" +
                ")"
    }
}
