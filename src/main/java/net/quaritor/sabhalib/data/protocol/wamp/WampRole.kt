/*
 * Moshi-serialized pair of an agent string and its WampSubscriberRoles, both required.
 */
package net.quaritor.sabhalib.data.protocol.wamp

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WampRole(
    val agent: String,
    val roles: WampSubscriberRoles
)
