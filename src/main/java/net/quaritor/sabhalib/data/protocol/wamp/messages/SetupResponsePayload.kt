/*
 * Holds a setup response payload; its overridden name, type and status properties implement
 * IPayload and IContainsStatus.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessageType

import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload
import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum

import org.quadenex.signaling.MessageEndPoint

import com.squareup.moshi.JsonClass

/**
 * Moshi generates SetupResponsePayloadJsonAdapter for it; no property has a default, so every JSON
 * key is required.
 */
@JsonClass(generateAdapter = true)
data class SetupResponsePayload(
    override val name: MessageName,
    @MessageTypeEnum override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: String,
    val content: SetupResponseContent,
    override val status: Int,
    val session: Long
    ) : IPayload, IContainsStatus
