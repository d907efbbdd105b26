/*
 * Parses and writes AuthenticateResponseMessage JSON, handing id, timeStamp and payload to Int,
 * Long and payload adapters and version, agent and realm to a String adapter, all fetched once
 * from Moshi. fromJson reads each key into a nullable local and tracks in mask0 which of the two
 * defaulted parameters, agent and realm, were present. If both were present, it calls the primary
 * constructor. Otherwise it calls the defaults constructor through reflection, cached in
 * constructorRef, so the missing defaults are filled in. In either path, an absent required key
 * raises missingProperty.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class AuthenticateResponseMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthenticateResponseMessage>() {
    /**
     * This order fixes the indices matched in fromJson, 0 for id through 5 for payload; an unknown
     * key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent", "timeStamp",
        "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * One String adapter serves version, agent and realm.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "timeStamp")

    private val payloadAdapter: JsonAdapter<AuthenticateResponsePayload> =
        moshi.adapter(AuthenticateResponsePayload::class.java, emptySet(), "payload")

    @Volatile
    private var constructorRef: Constructor<AuthenticateResponseMessage>? = null

    override fun fromJson(reader: JsonReader): AuthenticateResponseMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: AuthenticateResponsePayload? = null
        // All bits start set, and bit n stands for constructor parameter n. Only bits 2 (agent)
        // and 4 (realm) are ever cleared, because only those parameters have defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version",
                    reader)
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agent", "agent", reader)
                    // Clears bit 2 (0x4) for agent, the third constructor parameter.
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> timeStamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp",
                    "timeStamp", reader)
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realm", "realm",
                        reader)
                    // Clears bit 4 (0x10) for realm, the fifth constructor parameter.
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> payload = payloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload",
                    "payload", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both defaulted parameters (agent, realm) were present, so the primary constructor can be used directly
        if (mask0 == 0xffffffeb.toInt()) {
            // agent and realm are non-null here because their bits are cleared only after a
            // non-null read, so the casts hold.
            return AuthenticateResponseMessage(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                version = version ?: throw Util.missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
            )
        }
        // Example: JSON with agent but no realm leaves mask0 at 0xfffffffb, so realm is passed as
        // null with bit 4 still set and receives its default. The parameter types must list the
        // data class parameters in declaration order, followed by the mask Int and the marker.
        // Reordering the class or adding a default therefore requires changing this list and the
        // bit positions together.
        val localConstructor: Constructor<AuthenticateResponseMessage> = this.constructorRef ?:
                AuthenticateResponseMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java,
                    AuthenticateResponsePayload::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // Required values are checked while the argument list is built, so a missing id, version,
        // timeStamp or payload throws before any instance is created.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            version ?: throw Util.missingProperty("version", "version", reader),
            agent,
            timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
            realm,
            payload ?: throw Util.missingProperty("payload", "payload", reader),
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: AuthenticateResponseMessage?) {
        // A null message is rejected; callers that need null output must wrap this adapter with
        // nullSafe().
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        // All six keys are always written, so defaulted agent and realm values appear explicitly
        // in the output.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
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

    /**
     * 49 is the exact length: a 21-character prefix, a 27-character class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("AuthenticateResponseMessage").append(')')
    }
}
