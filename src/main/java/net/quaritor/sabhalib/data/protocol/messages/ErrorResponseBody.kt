/*
 * Carries error details and an error code, each defaulting when the JSON omits it.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.ErrorCode

@JsonClass(generateAdapter = true)
data class ErrorResponseBody(
    val details: String = "",
    val errorCode: ErrorCode = ErrorCode.GENERIC,
)
