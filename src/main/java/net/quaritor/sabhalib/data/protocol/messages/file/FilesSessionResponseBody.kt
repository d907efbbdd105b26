package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonClass

/**
 * Represents the body of a file sessions response signaling message.
 */
@JsonClass(generateAdapter = true)
data class FilesSessionResponseBody(
    val sessions: List<FileSession>
)
