/*
 * Holds the payload of an authentication request: source and destination endpoints, the message
 * name and type that satisfy IPayload, a priority, content and a session number; Moshi generates
 * its JSON adapter.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessageType

import net.quaritor.sabhalib.data.protocol.IPayload
import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum

import org.quadenex.signaling.MessageEndPoint

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthenticateRequestPayload(
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    override val name: MessageName,
    @MessageTypeEnum override val type: MessageType,
    val priority: String,
    val content: AuthenticateRequestContent,
    val session: Long
): IPayload
