/*
 * Transfer progress for one session: the session id maps to JSON key id, block counts may be null,
 * status is required.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class FileProgressEventBody(
    @Json(name = "id") val sessionId: String,
    val blocksTransferred: Int?,
    val totalBlocks: Int?,
    val status: FileTransferStatus,
)
