/*
 * Defines the payload of a room-create request: its name and type, source and destination
 * endpoints, a priority, and the RoomCreateRequestContent body.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

import net.quaritor.sabhalib.data.protocol.IPayload

import solsaRen.signaling.MessageEndPoint

/**
 * Every property lacks a default and is non-null, so a JSON adapter for this class has to require
 * all six keys.
 */
@JsonClass(generateAdapter = true)
data class RoomCreateRequestPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: RoomCreateRequestContent
) : IPayload
