/*
 * Request message asking to upload a file, carrying a numeric id and a FileUploadRequestBody. typ
 * and knd default to FILE_UPLOAD and REQUEST, so callers normally pass only id and body. Equality,
 * hashing and toString all cover the four fields by value.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
class FileUploadRequest(
    override val id: Int,
    val body: FileUploadRequestBody,
    override val typ: MessageType = MessageType.FILE_UPLOAD,
    override val knd: MessageKind = MessageKind.REQUEST
) : SignalingMessage {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileUploadRequest) return false

        // body is compared with FileUploadRequestBody.equals, which checks all five of its fields.
        if (id != other.id) return false
        if (body != other.body) return false
        if (typ != other.typ) return false
        if (knd != other.knd) return false

        return true
    }

    /**
     * Seeds the result with id itself, then folds in body, typ and knd with the usual 31
     * multiplier, so requests that are equal under equals get the same hash.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + body.hashCode()
        result = 31 * result + typ.hashCode()
        result = 31 * result + knd.hashCode()
        return result
    }

    override fun toString(): String {
        return "FileUploadRequest(" +
                "id=$id, " +
                "body=$body, " +
                "typ=$typ, " +
                "knd=$knd)"
    }
}
