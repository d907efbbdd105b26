/*
 * Request body pairing a room id with a WebRTC session description; both are required in JSON.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import org.webrtc.SessionDescription

@JsonClass(generateAdapter = true)
data class MediaDescriptionRequestBody(
    val roomId: String,
    val mediaDescription: SessionDescription
)
