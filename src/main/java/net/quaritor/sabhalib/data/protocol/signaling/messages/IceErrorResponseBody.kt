/*
 * Holds an ICE error's details and errorCode, both required, plus an optional roomId.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IceErrorResponseBody(val details: String, val errorCode: String, val roomId: String?)
