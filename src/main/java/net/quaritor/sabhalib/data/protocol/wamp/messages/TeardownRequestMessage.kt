/*
 * Models a teardown request as an IProtocolMessage; agent and realm fall back to fixed defaults
 * when the caller or the JSON leaves them out.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.IProtocolMessage

@JsonClass(generateAdapter = true)
data class TeardownRequestMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",
    override val payload: TeardownRequestPayload): IProtocolMessage
