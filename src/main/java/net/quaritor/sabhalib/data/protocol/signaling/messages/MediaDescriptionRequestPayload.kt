/*
 * Carries the body of a media description request: the message name and type, the source and
 * destination endpoints, the priority and the request content. It implements IPayload by
 * overriding name and type, and Moshi generates its JSON adapter from the annotation.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.IPayload

import solsaRen.signaling.MessageEndPoint

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

@JsonClass(generateAdapter = true)
data class MediaDescriptionRequestPayload(override val name: MessageName,
                                          override val type: MessageType,
                                          val src: MessageEndPoint,
                                          val dst: MessageEndPoint,
                                          val priority: MessagePriority,
                                          val content: MediaDescriptionRequestContent) : IPayload
