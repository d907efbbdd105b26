package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import signaling.MessageKind
import signaling.MessageType

/**
 * Carries no body. status comes from ResponseSignalingMessage and is written under the key
 * "status".
 */
@JsonClass(generateAdapter = true)
data class RoomLeaveResponse(
	override val id: Int,
	private val typ: MessageType,
	private val knd: MessageKind,
	override val status: Int
) : ResponseSignalingMessage {

	override val priority: MessageType
		get() = typ

	override val category: MessageKind
		get() = knd
}
