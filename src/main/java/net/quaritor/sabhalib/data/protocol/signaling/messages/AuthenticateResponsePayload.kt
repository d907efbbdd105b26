/*
 * Holds the payload of an authentication response: name, type, source and destination end points,
 * priority, status, session, and the content that wraps the body. It implements IPayload and
 * IContainsStatus by overriding name, type and status. Every property is required, since none has
 * a default.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessageType

import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload
import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum

import org.quadenex.signaling.MessageEndPoint

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthenticateResponsePayload(
    override val name: MessageName,
    @MessageTypeEnum override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: String,
    val content: AuthenticateResponseContent,
    override val status: Int,
    val session: Long
) : IPayload, IContainsStatus
