/*
 * Wraps a room-cancel payload with a message id, version, agent, timestamp and realm, and
 * implements the signaling event interface; agent and realm have default values. Equality and
 * hashing use all six properties, so two messages match only when every field, payload included,
 * is equal.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingEventMessage

@JsonClass(generateAdapter = true)
class RoomCancelEventMessage (
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm : String = "realm.example",
    override val payload: RoomCancelEventPayload
): ISignalingEventMessage {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomCancelEventMessage) return false

        if (id != other.id) return false
        if (version != other.version) return false
        if (agent != other.agent) return false
        if (timeStamp != other.timeStamp) return false
        if (realm != other.realm) return false
        if (payload != other.payload) return false

        return true
    }

    /**
     * Folds each property in with a multiply-by-31 step; for example id 1 followed by a version
     * hashing to 97 gives 31*1+97 = 128 before agent is added.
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
        return "RoomCancelEventMessage(id=$id, version=$version, agent=$agent, timeStamp=$timeStamp, realm=$realm, " +
                "payload=$payload)"
    }
}
