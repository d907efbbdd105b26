/*
 * A setup request message carrying an id, version, timestamp and payload, with agent and realm
 * falling back to defaults when not given.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import net.quaritor.sabhalib.data.protocol.IProtocolMessage
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetupRequestMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.service.example",
    override val payload: SetupRequestPayload
) : IProtocolMessage
