/*
 * Holds one users-request signaling message with an id, version, timestamp and payload, plus agent
 * and realm, which fall back to fixed defaults when omitted.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
data class UsersRequestMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",
    override val payload: UsersRequestPayload,
) : ISignalingRequestMessage
