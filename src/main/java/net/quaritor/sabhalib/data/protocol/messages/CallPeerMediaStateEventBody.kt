package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass

/**
 * Only callId is required. Absent lists decode as empty, and presenterId and stateId as null.
 */
@JsonClass(generateAdapter = true)
data class CallPeerMediaStateEventBody(
    val tracks: List<Any?> = emptyList(),
    val streams: List<Any?> = emptyList(),
    val callId: String,
    val presenterId: String? = null,
    val stateId: Int? = null,
)
