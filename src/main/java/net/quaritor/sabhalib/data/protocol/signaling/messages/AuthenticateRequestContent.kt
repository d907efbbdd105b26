/*
 * Authentication request content holding body and type; length defaults to zero.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthenticateRequestContent(

    val body: AuthenticateRequestBody,

    val type: String,

    val length: Int = 0

)
