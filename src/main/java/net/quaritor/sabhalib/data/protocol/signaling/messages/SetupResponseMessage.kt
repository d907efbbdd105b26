/*
 * Carries a signaling setup response with id, version, timestamp and payload. Agent and realm have
 * defaults, which the JSON adapter uses when those keys are missing.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

@JsonClass(generateAdapter = true)
data class SetupResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,

    val realm: String = "realm.example",

    override val payload: SetupResponsePayload
) : ISignalingResponseMessage
