/*
 * Holds one signaling event announcing participants added to a chat room, and fulfils
 * ISignalingEventMessage through its id and payload. Equality, hashing and the string form are
 * written by hand over the same six fields. As a result, two messages that match on all six fields
 * behave as the same key in hash-based collections.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingEventMessage

/**
 * Class representing a signaling event message.
 * The event is about adding new participants to a chat room.
 * The message can be mapped from JSON into the instances of this class using Moshi.
 */
@JsonClass(generateAdapter = true)
class RoomParticipantAddedEventMessage(
  override val id: Int,
  val version: String,
  val `agent`: String = PROTOCOL_AGENT_UNKNOWN,
  val timeStamp: Long,
  val `realm`: String = PROTOCOL_REALM_UNKNOWN,
  override val payload: RoomParticipantAddedEventPayload
) : ISignalingEventMessage {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is RoomParticipantAddedEventMessage) return false

    when {
      id != other.id -> return false
      payload != other.payload -> return false
      version != other.version -> return false
      timeStamp != other.timeStamp -> return false
      realm != other.realm -> return false
      agent != other.agent -> return false
    }
    return true
  }

  /**
   * Uses the same six fields as equals, so equal messages always get equal hash codes; each step
   * multiplies the running value by 31 before adding the next field's hash.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + version.hashCode()
    result = 31 * result + agent.hashCode()
    result = 31 * result + timeStamp.hashCode()
    result = 31 * result + realm.hashCode()
    result = 31 * result + payload.hashCode()
    return result
  }

  override fun toString(): String {
    return "RoomParticipantAddedEventMessage(" +
      "id=$id, " +
      "version=$version, " +
      "agent=$agent, " +
      "timeStamp=$timeStamp, " +
      "realm=$realm, " +
      "payload=$payload" +
      ")"
  }
}

/**
 * These are the fallbacks for agent and realm when the constructor is called without those
 * arguments.
 */
private const val PROTOCOL_AGENT_UNKNOWN = "Unknown protocol agent"
private const val PROTOCOL_REALM_UNKNOWN = "realm.example"
