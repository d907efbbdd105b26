/*
 * Declares the payload of a room exit response: its name, type, source and destination endpoints,
 * priority, content and a status code, exposed through IPayload and IContainsStatus.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload
import solsaRen.signaling.MessageEndPoint

/**
 * RoomExitResponsePayloadJsonAdapter reads and writes this class, and because no property has a
 * default, each of the seven keys is required in JSON.
 */
@JsonClass(generateAdapter = true)
data class RoomExitResponsePayload(override val name: MessageName,
                                   override val type: MessageType,
                                   val src: MessageEndPoint,
                                   val dst: MessageEndPoint,
                                   val priority: MessagePriority,
                                   val content: RoomExitResponseContent,
                                   override val status: Int) : IPayload, IContainsStatus
