/*
 * Payload of an acknowledgement: an optional message type and a required resource id.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PeerAckEventBody(val messageType: PeerAckMessageType?, val resourceId: String)
