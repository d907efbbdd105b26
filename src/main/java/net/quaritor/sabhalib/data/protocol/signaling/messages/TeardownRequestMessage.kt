/*
 * Models a teardown request with id, version, timestamp and payload. When a constructor call omits
 * agent or realm, each falls back to its declared default.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
data class TeardownRequestMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.example",
    override val payload: TeardownRequestPayload,
) : ISignalingRequestMessage
