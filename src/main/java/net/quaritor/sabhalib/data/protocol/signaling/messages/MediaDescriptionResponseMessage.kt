/*
 * Top-level signalling response with id, version, timestamp and payload; agent and realm have
 * constructor defaults, and id and payload fulfil ISignalingResponseMessage.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

@JsonClass(generateAdapter = true)
data class MediaDescriptionResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.example",
    override val payload: MediaDescriptionResponsePayload,
) : ISignalingResponseMessage
