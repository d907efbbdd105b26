/*
 * Holds a media description response payload: source and destination end points, priority, content
 * and a status code, with name, type and status meeting the IPayload and IContainsStatus
 * contracts, plus a request for a generated Moshi adapter.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload

import solsaRen.signaling.MessageEndPoint

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

@JsonClass(generateAdapter = true)
data class MediaDescriptionResponsePayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: MediaDescriptionResponseContent,
    override val status: Int) : IPayload, IContainsStatus
