/*
 * Setup request body carrying the access token; same shape as AuthenticateRequestBody.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetupRequestBody(val accessToken: String)
