/*
 * Data holder for a body list, a type string and a length, each required, serialized through a
 * generated Moshi adapter.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetupRequestContent(
    val body: List<Any>,
    val type: String,
    val length: Int
)
