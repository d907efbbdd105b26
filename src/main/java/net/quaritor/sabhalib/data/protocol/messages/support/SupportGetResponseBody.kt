package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.SupportRequest

/**
 * Represents the body of a support get response signaling message.
 */
@JsonClass(generateAdapter = true)
data class SupportGetResponseBody(
    val requests: List<SupportRequest>
)
