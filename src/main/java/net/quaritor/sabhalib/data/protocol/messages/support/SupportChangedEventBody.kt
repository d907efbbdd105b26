package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.SupportRequest

/**
 * Represents the body of a support changed event signaling message.
 */
@JsonClass(generateAdapter = true)
data class SupportChangedEventBody(
    val request: SupportRequest
)
