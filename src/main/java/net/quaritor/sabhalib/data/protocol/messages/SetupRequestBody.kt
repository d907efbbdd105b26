/*
 * Holds the optional connection id of a setup request, which travels in JSON under the key cid.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SetupRequestBody(

    /**
     * Optional connection id.
     */
    @Json(name = "cid")
    val connectionId: String?,
)
