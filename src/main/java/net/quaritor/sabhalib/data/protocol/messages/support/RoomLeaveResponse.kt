/*
 * Holds a leave-room response: the message id, type and kind, plus a numeric status and no body.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class RoomLeaveResponse(
	override val id: Int,
	override val typ: MessageType,
	override val knd: MessageKind,
	override val status: Int
) : ResponseSignalingMessage
