/*
 * Authentication request message with id and payload; realm and agent have fixed defaults, and
 * timeStamp falls back to the current system time when omitted.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.IProtocolMessage

@JsonClass(generateAdapter = true)
data class AuthenticateRequestMessage(

    override val id: Int,

    override val payload: AuthenticateRequestPayload,

    val realm: String = "realm.example",

    val version: String,

    val agent: String = "Unknown protocol agent",

    val timeStamp: Long = System.currentTimeMillis()

) : IProtocolMessage
