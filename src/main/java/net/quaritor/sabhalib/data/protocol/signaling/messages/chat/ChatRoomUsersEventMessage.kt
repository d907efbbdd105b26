/*
 * Signaling event message about chat room users. id and payload satisfy ISignalingEventMessage,
 * and agent and realm fall back to defaults when they are omitted.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingEventMessage

@JsonClass(generateAdapter = true)
internal data class ChatRoomUsersEventMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.realm.example",
    override val payload: ChatRoomUsersEventPayload
) : ISignalingEventMessage
