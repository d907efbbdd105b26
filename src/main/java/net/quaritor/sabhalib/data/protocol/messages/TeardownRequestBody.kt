package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass

/**
 * Represents the body of a teardown request signaling message.
 */
@JsonClass(generateAdapter = true)
data class TeardownRequestBody(
    val reason: String
)
