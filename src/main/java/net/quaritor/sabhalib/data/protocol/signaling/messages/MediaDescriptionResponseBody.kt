/*
 * Holds a media-description response; only mediaDescription lacks a default, so it alone must be
 * supplied.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import org.webrtc.SessionDescription

@JsonClass(generateAdapter = true)
data class MediaDescriptionResponseBody(
    val roomId: String? = null,
    val mediaDescription: SessionDescription?,
    val transactionId: Int? = null,
    val errorCode: String = "",
    val details: String = ""
)
