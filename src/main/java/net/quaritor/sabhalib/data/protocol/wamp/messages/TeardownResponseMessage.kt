/*
 * Models a teardown response envelope; when agent or realm is absent from the JSON, the generated
 * adapter falls back to their default values.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import net.quaritor.sabhalib.data.protocol.IProtocolMessage
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeardownResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",
    override val payload: TeardownResponsePayload,
) : IProtocolMessage
