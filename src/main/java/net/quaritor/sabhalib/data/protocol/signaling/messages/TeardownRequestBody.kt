/*
 * Carries a teardown reason, which defaults to a fixed reason string when none is given.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeardownRequestBody(
    val reason: String = "signaling.close.system_shutdown"
)
