/*
 * Payload naming a call, its connected users and an optional established time; only callId is
 * required.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallUsersEventBody(
    val callId: String,
    val connectedUsers: List<CallConnectedUser> = emptyList(),
    val callEstablishedTime: Long? = null
)
