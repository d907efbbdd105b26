/*
 * Describes a setup request payload: a named, typed message sent from a source endpoint to a
 * destination endpoint, with a priority, nested content and a nullable session value.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.IPayload
import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum
import org.quadenex.signaling.MessageEndPoint
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetupRequestPayload(
    override val name: MessageName,
    @MessageTypeEnum override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: String,
    val content: SetupRequestContent,
    val session: Long?
) : IPayload
