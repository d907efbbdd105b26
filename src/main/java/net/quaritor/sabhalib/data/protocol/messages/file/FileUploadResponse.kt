/*
 * Response message to a file upload, holding id, a numeric status, typ, knd and a
 * FileUploadResponseBody, none of them defaulted. Equality, hashing and toString cover all five
 * fields by value, and body is compared through the data-class equality of FileUploadResponseBody.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
class FileUploadResponse(
    override val id: Int,
    override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind,
    val body: FileUploadResponseBody
) : ResponseSignalingMessage {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileUploadResponse) return false

        if (id != other.id) return false
        if (status != other.status) return false
        if (typ != other.typ) return false
        if (knd != other.knd) return false
        if (body != other.body) return false

        return true
    }

    /**
     * Uses the same 31-based fold, seeded with id and then adding status, typ, knd and body in
     * that order. For example, id 2 and status 3 give 31*2+3 = 65 before typ is added.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + status.hashCode()
        result = 31 * result + typ.hashCode()
        result = 31 * result + knd.hashCode()
        result = 31 * result + body.hashCode()
        return result
    }

    override fun toString(): String {
        return "FileUploadResponse(" +
                "id=$id, " +
                "status=$status, " +
                "typ=$typ, " +
                "knd=$knd, " +
                "body=$body)"
    }
}
