/*
 * Body of a download request holding two required strings, dstPath and messageId.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileDownloadRequestBody(
    val dstPath: String,
    val messageId: String
)
