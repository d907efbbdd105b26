/*
 * Moshi-serialized roles object whose subscriber and publisher hold untyped, required JSON values.
 */
package net.quaritor.sabhalib.data.protocol.wamp

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WampSubscriberRoles(
    val subscriber: Any,
    val publisher: Any
)
