/*
 * Groups a SetupRequestBody with a type string and an integer length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetupRequestContent(
    val body: SetupRequestBody,
    val type: String,
    val length: Int
)
