/*
 * Payload of a download response, whose session id travels under the JSON key id; both fields
 * default to null.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.ErrorCode

@JsonClass(generateAdapter = true)
public data class FileDownloadResponseBody(
    @Json(name = "id") val sessionId: String? = null,
    val errorCode: ErrorCode? = null,
)
