/*
 * Describes the body of a teardown request: the name and type that IPayload requires, source and
 * destination endpoints, a priority, a TeardownRequestContent and a session number. @JsonClass
 * asks Moshi's code generator for its adapter.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessageType

import net.quaritor.sabhalib.data.protocol.IPayload
import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum

import org.quadenex.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class TeardownRequestPayload(
    override val name: MessageName,
    @MessageTypeEnum
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: String,
    val content: TeardownRequestContent,
    val session: Long,
): IPayload
