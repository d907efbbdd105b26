/*
 * Holds the payload carried inside a teardown response message, which a dedicated adapter turns to
 * and from JSON.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.IPayload
import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum
import org.quadenex.signaling.MessageEndPoint

/**
 * None of the six properties has a default, so JSON lacking any of them fails to parse.
 */
@JsonClass(generateAdapter = true)
data class TeardownResponsePayload(
    override val name: MessageName,
    @MessageTypeEnum
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: String,
    val content: TeardownResponseContent
) : IPayload
