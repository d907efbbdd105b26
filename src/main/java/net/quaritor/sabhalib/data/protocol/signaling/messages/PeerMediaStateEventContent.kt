package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

/**
 * Every property is required, so the JSON must carry body, type and length.
 */
@JsonClass(generateAdapter = true)
data class PeerMediaStateEventContent(
    val body: PeerMediaStateEventBody,
    val type: String,
    val length: Int
)
