/*
 * Optional call timeout carried under JSON key "ct", null when absent.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallSettings (
    @Json(name = "ct") val callTimeoutSeconds : Int? = null,
)
