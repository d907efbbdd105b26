/*
 * Holds a support-cancel request: the message id, type and kind plus a body object, with
 * @JsonClass asking Moshi codegen for its adapter.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class SupportCancelRequest(
	override val id: Int,
	val body: SupportCancelRequestBody,
	override val typ: MessageType,
	override val knd: MessageKind
) : SignalingMessage 
