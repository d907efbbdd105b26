/*
 * Holds a response carrying a RegisteredUsersPayload; agent and realm take their declared defaults
 * when the JSON adapter finds them absent.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.IProtocolMessage

@JsonClass(generateAdapter = true)
data class RegisteredUsersResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "service.example",
    override val payload: RegisteredUsersPayload
) : IProtocolMessage
