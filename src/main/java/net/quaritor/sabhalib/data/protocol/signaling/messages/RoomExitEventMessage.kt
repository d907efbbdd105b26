/*
 * Holds one room-exit signaling event: its id, version, agent, timestamp and realm, plus the
 * RoomExitEventPayload it carries. Agent and realm fall back to fixed defaults when they are not
 * given. Equality, hashing and toString all cover the same six properties.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingEventMessage

@JsonClass(generateAdapter = true)
class RoomExitEventMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",
    override val payload: RoomExitEventPayload
) : ISignalingEventMessage {
    override fun equals(other: Any?): Boolean = this === other || other is RoomExitEventMessage && id == other.id &&
            version == other.version && agent == other.agent && timeStamp == other.timeStamp &&
            realm == other.realm && payload == other.payload

    override fun hashCode(): Int {
        // Folds the six hashes left to right as ((id*31 + version)*31 + agent)… with Int overflow
        // wrapping, over exactly the fields that equals compares.
        return id.hashCode().times(31)
            .plus(version.hashCode())
            .times(31)
            .plus(agent.hashCode())
            .times(31)
            .plus(timeStamp.hashCode())
            .times(31)
            .plus(realm.hashCode())
            .times(31)
            .plus(payload.hashCode())
    }

    override fun toString(): String =
        "RoomExitEventMessage(id=$id, version=$version, agent=$agent, timeStamp=$timeStamp, realm=$realm, payload=$payload)"
}
