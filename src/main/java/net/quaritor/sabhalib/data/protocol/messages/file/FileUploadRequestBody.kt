/*
 * Payload of an upload request holding the source path, name, size, hash and room id, compared and
 * hashed by value over all five fields.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FileUploadRequestBody(
    val srcPath: String,
    val name: String,
    val size: Long,
    val hash: String,
    val roomId: String
) {
    /**
     * Two bodies are equal only when every field matches; FileUploadRequest.equals depends on this
     * to compare its body.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileUploadRequestBody) return false

        if (srcPath != other.srcPath) return false
        if (name != other.name) return false
        if (size != other.size) return false
        if (hash != other.hash) return false
        if (roomId != other.roomId) return false
        return true
    }

    /**
     * Starts from srcPath's hash and multiplies by 31 before adding each later field, so field
     * order matters. size uses Long.hashCode, which mixes its high and low 32 bits.
     */
    override fun hashCode(): Int {
        var result = srcPath.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + hash.hashCode()
        result = 31 * result + roomId.hashCode()
        return result
    }

    override fun toString(): String {
        return "FileUploadRequestBody(" +
                "srcPath=$srcPath, " +
                "name=$name, " +
                "size=$size, " +
                "hash=$hash, " +
                "roomId=$roomId)"
    }
}
