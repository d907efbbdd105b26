/*
 * Holds the payload of a submit reply, a single SupportRequest that is allowed to be null.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.SupportRequest

@JsonClass(generateAdapter = true)
public data class SupportSubmitResponseBody(
    val request: SupportRequest?,
)
