/*
 * Defines the top-level media description request message with id, version, timestamp and payload.
 * Agent and realm fall back to their defaults when omitted, and its adapter relies on this.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
data class MediaDescriptionRequestMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.example",
    override val payload: MediaDescriptionRequestPayload,
) : ISignalingRequestMessage
