/*
 * Holds the payload of a support submission, a queue identifier and a SupportType, both required
 * when read from JSON.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.SupportType

@JsonClass(generateAdapter = true)
public data class SupportSubmitRequestBody(
    val queueId: Int,
    val type: SupportType,
)
