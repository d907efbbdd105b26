package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage

/**
 * Represents an event saying that participants have been added to a chat room.
 *
 * @property id The ID of this message.
 * @property body The body of this message.
 * @property typ The [MessageType] of this message.
 * @property knd The [MessageKind] of this message.
 */
@JsonClass(generateAdapter = true)
public data class RoomParticipantAddedEvent(
  override val id: Int,
  public val body: RoomParticipantAddedEventBody,
  override val typ: MessageType,
  override val knd: MessageKind,
) : SignalingMessage
