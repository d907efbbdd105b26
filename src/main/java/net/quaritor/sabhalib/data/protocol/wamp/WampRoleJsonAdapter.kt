/*
 * Reads and writes WampRole as a JSON object with agent and roles keys, handing each value to an
 * adapter obtained from Moshi. fromJson accepts the keys in any order, skips unknown keys and
 * rejects null or absent fields; toJson always writes agent, then roles.
 */
package net.quaritor.sabhalib.data.protocol.wamp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("ClassName")
class WampRoleJsonAdapter(
        moshi: Moshi
) : JsonAdapter<WampRole>() {
    /**
     * Index order here must match the when branches in fromJson: 0 is agent, 1 is roles.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("agent", "roles")

    private val agentAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "agent")

    /**
     * The nested roles object is parsed by whatever adapter Moshi supplies for
     * WampSubscriberRoles.
     */
    private val rolesAdapter: JsonAdapter<WampSubscriberRoles> =
            moshi.adapter<WampSubscriberRoles>(WampSubscriberRoles::class.java, emptySet(), "roles")

    override fun fromJson(reader: JsonReader): WampRole {
        var agent: String? = null
        var roles: WampSubscriberRoles? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so {"agent":"a","agent":"b"} yields
            // agent b.
            when (reader.selectName(options)) {
                0 -> agent = agentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agent", "agent",
                        reader)
                1 -> roles = rolesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roles", "roles",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached once the whole object is consumed; a key that never appeared leaves its variable
        // null and throws a missing-property JsonDataException.
        return WampRole(
                agent = agent ?: throw Util.missingProperty("agent", "agent", reader),
                roles = roles ?: throw Util.missingProperty("roles", "roles", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: WampRole?) {
        // Handles non-null values only; a nullable WampRole must go through nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("agent")
        agentAdapter.toJson(writer, value.agent)
        writer.name("roles")
        rolesAdapter.toJson(writer, value.roles)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("WampRole").append(')')
    }
}
