/*
 * Body of a cancel request; sessionId is read and written under the JSON key "id".
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileCancelRequestBody(
    @Json(name = "id") val sessionId: String
)
