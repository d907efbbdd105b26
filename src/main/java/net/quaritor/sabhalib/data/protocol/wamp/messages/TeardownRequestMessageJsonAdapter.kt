/*
 * Converts a TeardownRequestMessage to and from a JSON object whose six keys match its properties.
 * fromJson gathers the values in any order and tracks in an int mask which of the two defaulted
 * properties, agent and realm, were present. If both were present, it calls the ordinary
 * constructor. Otherwise it calls Kotlin's synthetic defaults constructor, found by reflection and
 * cached, so that the missing ones take their declared defaults. toJson always writes every
 * property, defaults included.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class TeardownRequestMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TeardownRequestMessage>() {
    /**
     * The indices 0 to 5 here are the cases in fromJson and also the constructor parameter
     * positions, which the mask bits depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "id")

    /**
     * This one String adapter serves version, agent and realm.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<TeardownRequestPayload> = moshi.adapter(TeardownRequestPayload::class.java, emptySet(), "payload")

    /**
     * The reflective constructor lookup is cached. Concurrent first calls may each do the lookup,
     * but each stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<TeardownRequestMessage>? = null

    override fun fromJson(reader: JsonReader): TeardownRequestMessage {
        reader.beginObject()
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: TeardownRequestPayload? = null
        // The mask starts with all bits set. Clearing bit n marks constructor parameter n as
        // supplied. Only bits 2 (agent) and 4 (realm) belong to parameters that have defaults.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                }
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agent", "agent", reader)
                    // Clearing bit 2, value 4, happens only after agent holds a non-null value,
                    // which is what makes the cast `agent as String` on the fast path succeed.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    timeStamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp", "timeStamp", reader)
                }
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realm", "realm", reader)
                    // Clearing bit 4, value 16, marks realm as supplied; with agent also present,
                    // mask becomes -1 & ~4 & ~16, which is 0xffffffeb.
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    payload = payloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload", "payload", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask == 0xffffffeb.toInt()) {
            // Every parameter with a default value was present, fast path.
            val result = TeardownRequestMessage(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                version = version ?: throw Util.missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
            )
            return result
        }
        // Example: JSON with agent but no realm leaves mask at 0xfffffffb, so the fast path is
        // skipped, and the set bit 4 makes the constructor use the default realm.
        val localConstructor: Constructor<TeardownRequestMessage> = when (val constructorRef = this.constructorRef) {
            null -> {
                val localConstructor = TeardownRequestMessage::class.java.getDeclaredConstructor(
                    Int::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.java,
                    String::class.java,
                    TeardownRequestPayload::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )

                this.constructorRef = localConstructor
                localConstructor
            }
            else -> constructorRef
        }

        // Required properties still throw missingProperty before construction. A null agent or
        // realm passed here is ignored, because its mask bit tells the constructor to use the
        // default instead; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            version ?: throw Util.missingProperty("version", "version", reader),
            agent,
            timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
            realm,
            payload ?: throw Util.missingProperty("payload", "payload", reader),
            mask,
            null// DefaultConstructorMarker
        )
    }

    override fun toJson(writer: JsonWriter, value: TeardownRequestMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                "values.")
        }
        // Keys are written in declaration order, and agent and realm are always written even when
        // they hold their defaults.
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

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("TeardownRequestMessage").append(')')
    }
}
