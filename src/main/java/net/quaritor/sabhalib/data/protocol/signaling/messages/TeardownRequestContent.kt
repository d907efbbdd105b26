/*
 * Holds a teardown request body with a type string and a length, all required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeardownRequestContent(
    val body: TeardownRequestBody,
    val type: String,
    val length: Int,
)
