/*
 * Reads and writes UsersRequestMessage as a JSON object with six keys, in which agent and realm
 * may be absent so that their declared defaults apply. fromJson gathers values into local
 * nullables and records in a bitmask which defaulted fields were seen. It then either calls the
 * primary constructor directly or calls the defaults constructor by reflection with that mask. The
 * reflected constructor is looked up once and cached in constructorRef, and toJson always writes
 * all six keys, defaults included.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

import java.lang.reflect.Constructor

@Suppress("unused")
class UsersRequestMessageJsonAdapter(moshi: Moshi) : JsonAdapter<UsersRequestMessage>() {
    /**
     * selectName returns a position in this list, and the when branches in fromJson rely on that
     * order.
     */
    private val options = JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * This single String adapter serves version, agent and realm alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<UsersRequestPayload> = moshi.adapter(UsersRequestPayload::class.java, emptySet(), "payload")

    @Volatile
    private var constructorRef: Constructor<UsersRequestMessage>? = null

    override fun fromJson(reader: JsonReader): UsersRequestMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: UsersRequestPayload? = null
        // Starts with every bit set, and a bit is cleared when the field at that constructor
        // parameter index is read; only bit 2 (agent) and bit 4 (realm) are ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        throw unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    version = stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw unexpectedNull("version", "version", reader)
                    }
                }
                2 -> {
                    agent = stringAdapter.fromJson(reader)
                    if (agent == null) {
                        throw unexpectedNull("agent", "agent", reader)
                    }
                    // Clears bit 2, because 0xFFFFFFFB equals ~4, which marks agent, the third
                    // parameter, as supplied.
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    timeStamp = longAdapter.fromJson(reader)
                    if (timeStamp == null) {
                        throw unexpectedNull("timeStamp", "timeStamp", reader)
                    }
                }
                4 -> {
                    realm = stringAdapter.fromJson(reader)
                    if (realm == null) {
                        throw unexpectedNull("realm", "realm", reader)
                    }
                    // Clears bit 4, because 0xFFFFFFEF equals ~16, which marks realm, the fifth
                    // parameter, as supplied.
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    payload = payloadAdapter.fromJson(reader)
                    if (payload == null) {
                        throw unexpectedNull("payload", "payload", reader)
                    }
                }
                -1 -> {
// Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFEB is -1 with bits 2 and 4 both cleared, which means both agent and realm were
        // read, so no default is needed and the casts cannot fail.
        if (mask0 == 0xFFFFFFEB.toInt()) {
// All parameters with defaults are of non-primitive types, and the
// presence of all of the other ones is checked inline
// (the `?: throw ...` statements).
            @Suppress("UNCHECKED_CAST")
            return UsersRequestMessage(
                id = id ?: throw missingProperty("id", "id", reader),
                version = version ?: throw missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw missingProperty("payload", "payload", reader)
            )
        } else {
// Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<UsersRequestMessage> = this.constructorRef ?:
            UsersRequestMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java, UsersRequestPayload::class.java, Int::class.javaPrimitiveType, DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Reached when agent, realm or both are absent. For example, if only agent was read,
            // mask0 is 0xFFFFFFFB and bit 4 stays set, so the constructor puts realm's default in
            // place of the null passed in. The trailing arguments are the mask and the marker
            // parameter.
            return localConstructor.newInstance(
                id ?: throw missingProperty("id", "id", reader),
                version ?: throw missingProperty("version", "version", reader),
                agent,
                timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
                realm,
                payload ?: throw missingProperty("payload", "payload", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: UsersRequestMessage?) {
        if (value == null) {
            // Null is rejected rather than written as JSON null; callers need nullSafe() for that.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order, and agent and realm are written even when they
        // hold their default values.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("agent")
        stringAdapter.toJson(writer, value.agent)
        writer.name("timeStamp")
        longAdapter.toJson(writer, value.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, value.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, value.payload)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("UsersRequestMessage").append(')')
        }
    }
}
