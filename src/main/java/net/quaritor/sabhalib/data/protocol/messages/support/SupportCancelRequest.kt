package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import signaling.MessageKind
import signaling.MessageType

/**
 * The body's own id is separate from this message's id; both are written as "id" at different
 * nesting levels.
 */
@JsonClass(generateAdapter = true)
data class SupportCancelRequest(
	override val id: Int,
	val body: SupportCancelRequestBody,
	private val typ: MessageType,
	private val knd: MessageKind
) : SignalingMessage {

	override val priority: MessageType
		get() = typ

	override val category: MessageKind
		get() = knd
}
