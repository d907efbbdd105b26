/*
 * Serializes TeardownRequestMessage as a JSON object with six keys and parses it back, handing the
 * payload to the adapter Moshi resolves for TeardownRequestPayload. Parsing collects each value
 * into a nullable local and records in a mask which defaulted properties (agent, realm) appeared.
 * If both did, the primary constructor is called directly. Otherwise the Kotlin defaults
 * constructor is looked up by reflection, cached in constructorRef and given the mask. Required
 * properties are checked on either path.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class TeardownRequestMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TeardownRequestMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "version",
        "agent",
        "timeStamp",
        "realm",
        "payload")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    /**
     * One String adapter serves version, agent and realm alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "version")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timeStamp")
    private val payloadAdapter: JsonAdapter<TeardownRequestPayload> = moshi.adapter(TeardownRequestPayload::class.java, emptySet(), "payload")

    /**
     * Volatile, so a constructor stored by one thread is seen by others. Until it is stored, each
     * parse that needs it repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TeardownRequestMessage>? = null

    /**
     * Every property, defaulted ones included, is written in declaration order, so the output
     * always has all six keys. A null message throws.
     */
    override fun toJson(writer: JsonWriter, message: TeardownRequestMessage?) {
        if (message == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            intAdapter.toJson(writer, message.id)
            writer.name("version")
            stringAdapter.toJson(writer, message.version)
            writer.name("agent")
            stringAdapter.toJson(writer, message.agent)
            writer.name("timeStamp")
            longAdapter.toJson(writer, message.timeStamp)
            writer.name("realm")
            stringAdapter.toJson(writer, message.realm)
            writer.name("payload")
            payloadAdapter.toJson(writer, message.payload)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): TeardownRequestMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: TeardownRequestPayload? = null
        // Each cleared bit marks a parameter with a default value that was present in the JSON
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // The branch index follows the order of names in options, so reordering that list
            // without the branches would assign values to the wrong properties.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> version = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("version", "version", reader)

                2 -> {
                    agent = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("agent", "agent", reader)
                    // Bit positions match parameter positions: agent is parameter 2, hence 0x4,
                    // and realm is parameter 4, hence 0x10.
                    mask = mask and 0x4.inv()
                }

                3 -> timeStamp = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("timeStamp", "timeStamp", reader)

                4 -> {
                    realm = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("realm", "realm", reader)
                    mask = mask and 0x10.inv()
                }

                5 -> payload = payloadAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("payload", "payload", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 minus 0x4 minus 0x10 is -21, which is reached only when both agent and realm were
        // read. The casts then cannot fail, because each bit is cleared only after a non-null
        // value is stored. Required properties are never in the mask, so they are checked here one
        // by one.
        if (mask == -21) {
            return TeardownRequestMessage(
                id ?: throw Util.missingProperty("id", "id", reader),
                version ?: throw Util.missingProperty("version", "version", reader),
                agent as String,
                timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                realm as String,
                payload ?: throw Util.missingProperty("payload", "payload", reader)
            )
        }
        // Missing parameters take their defaults through the synthetic defaults constructor
        val localConstructor = constructorRef
            ?: TeardownRequestMessage::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                TeardownRequestPayload::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // For {"id":1,"version":"v","timeStamp":5,"payload":{...}} the mask stays -1, so agent and
        // realm arrive as null and both take their defaults. With only realm present the mask is
        // -17 and only agent is defaulted. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            version ?: throw Util.missingProperty("version", "version", reader),
            agent,
            timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
            realm,
            payload ?: throw Util.missingProperty("payload", "payload", reader),
            mask,
            null
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(TeardownRequestMessage)"
}
