package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import signaling.MessageKind
import signaling.MessageType

/**
 * typ and knd stay private, so json keeps those names while callers read them as priority and
 * category.
 */
@JsonClass(generateAdapter = true)
data class RoomLeaveRequest(
	override val id: Int,
	val body: LeaveRoomRequestBody,
	private val typ: MessageType,
	private val knd: MessageKind
) : SignalingMessage {

	override val priority: MessageType
		get() = typ

	override val category: MessageKind
		get() = knd
}
