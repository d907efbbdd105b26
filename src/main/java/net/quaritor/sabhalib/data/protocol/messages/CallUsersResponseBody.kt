/*
 * Holds a call id plus connected users and details, which default when the JSON omits them.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallUsersResponseBody(
    val callId: String,
    val connectedUsers: List<CallConnectedUser> = emptyList(),
    val details: String = "",
)
