/*
 * Holds a session id, an upload flag and transferred and total block counts, with value equality
 * so two instances with the same four fields compare and hash alike; the annotation asks Moshi to
 * generate its JSON adapter.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class FileSession(public val sessionId: String, public val isUpload: Boolean,
    public val blocksTransferred: Int, public val totalBlocks: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileSession) return false

        if (sessionId != other.sessionId) return false
        if (isUpload != other.isUpload) return false
        if (blocksTransferred != other.blocksTransferred) return false
        if (totalBlocks != other.totalBlocks) return false

        return true
    }

    /**
     * Folds each field in with the usual 31 multiplier in declaration order, over the same fields
     * equals compares, so equal sessions get equal hashes.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + isUpload.hashCode()
        result = 31 * result + blocksTransferred.hashCode()
        result = 31 * result + totalBlocks.hashCode()
        return result
    }

    override fun toString(): String {
        return "FileSession(" +
                "sessionId=$sessionId, " +
                "isUpload=$isUpload, " +
                "blocksTransferred=$blocksTransferred, " +
                "totalBlocks=$totalBlocks" +
                ")"
    }
}
