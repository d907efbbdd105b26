package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass

/**
 * Represents the body of a support cancel request signaling message.
 */
@JsonClass(generateAdapter = true)
data class SupportCancelRequestBody(
    val id: Int
)
