/*
 * Holds a teardown response's type, declared length and untyped body list.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeardownResponseContent(
    val type: String,
    val length: Int,
    val body: List<Any>
)
