package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * typ and knd stay private, so json keeps those names while callers read them as typ and
 * knd.
 */
@JsonClass(generateAdapter = true)
data class RoomLeaveRequest(
	override val id: Int,
	val body: LeaveRoomRequestBody,
	override val typ: MessageType,
	override val knd: MessageKind
) : SignalingMessage 
