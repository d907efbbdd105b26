/*
 * Payload of a call join reply; only callId is required, and the other two default to null and an
 * empty list.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.CallParticipant

@JsonClass(generateAdapter = true)
data class CallJoinResponseBody(
    val callId: String,
    val callEstablishedTime: Long? = null,
    val participants: List<CallParticipant> = emptyList(),
)
