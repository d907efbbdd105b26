/*
 * Upload reply payload with an optional session id, carried in JSON under the key "id", and an
 * optional error code.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.ErrorCode

@JsonClass(generateAdapter = true)
data class FileUploadResponseBody(
    @Json(name = "id")
    val sessionId: String? = null,
    val errorCode: ErrorCode? = null
)
