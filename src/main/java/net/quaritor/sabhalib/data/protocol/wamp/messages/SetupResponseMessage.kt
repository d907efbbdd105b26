/*
 * Models the setup response message with an id, version, agent, time stamp, realm and payload, and
 * gives it value equality by hand: equals, hashCode and toString all use the same six properties.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.IProtocolMessage

@JsonClass(generateAdapter = true)
class SetupResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "service-realm.example",
    override val payload: SetupResponsePayload,
) : IProtocolMessage {
    /**
     * Two messages are equal only when all six properties match; payload equality rests on
     * SetupResponsePayload's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetupResponseMessage) return false

        if (id != other.id) return false
        if (version != other.version) return false
        if (agent != other.agent) return false
        if (timeStamp != other.timeStamp) return false
        if (realm != other.realm) return false
        if (payload != other.payload) return false

        return true
    }

    /**
     * Mixes the same six properties as equals with the usual 31 multiplier, so messages that are
     * equal under equals hash alike as long as payload's hashCode agrees with its equals.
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
        return "SetupResponseMessage(id=$id, version=$version, agent=$agent, " +
                "timeStamp=$timeStamp, realm=$realm, " +
                "payload=$payload)"
    }
}
