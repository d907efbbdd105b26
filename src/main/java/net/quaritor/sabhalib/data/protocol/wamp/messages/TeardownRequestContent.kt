/*
 * Moshi-adapted content holding an untyped body list, a type string and a length.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeardownRequestContent(
    val body: List<Any>,
    val type: String,
    val length: Int,
)
