/*
 * Holds a chat response envelope with an id, version, timestamp and payload, where agent and realm
 * fall back to fixed defaults.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

@JsonClass(generateAdapter = true)
data class ChatResponseMessage (
    override val id: Int,

    val version: String,

    val agent: String = "Unknown protocol agent",

    val timeStamp: Long,

    val realm: String = "realm.example",

    override val payload: ChatResponsePayload
) : ISignalingResponseMessage
