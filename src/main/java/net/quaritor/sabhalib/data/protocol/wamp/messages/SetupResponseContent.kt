/*
 * Holds a setup response's content: a loosely typed body list, its type label and a length.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetupResponseContent(
    val body: List<Any?>,
    val type: String,
    val length: Int,
)
