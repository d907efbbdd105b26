/*
 * Authentication response message: id, version, timeStamp and payload are required, and agent and
 * realm fall back to their declared defaults when omitted.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import net.quaritor.sabhalib.data.protocol.IProtocolMessage

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthenticateResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.example",
    override val payload: AuthenticateResponsePayload
) : IProtocolMessage
