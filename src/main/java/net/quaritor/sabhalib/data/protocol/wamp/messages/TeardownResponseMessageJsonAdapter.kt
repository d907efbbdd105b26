/*
 * Converts a TeardownResponseMessage to and from a JSON object with the keys id, version, agent,
 * timeStamp, realm and payload. Reading puts each key into a nullable local and records in a bit
 * mask whether agent and realm were present. It then calls the primary constructor, or, when
 * either of those two is absent, a reflectively found constructor that applies their default
 * values. That constructor is looked up lazily and cached in a field shared across calls. Writing
 * emits all six keys in a fixed order, passing each value to an adapter obtained from the Moshi
 * instance.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class TeardownResponseMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TeardownResponseMessage>() {
    /**
     * Key order here sets the indexes that selectName returns in fromJson, so reordering the names
     * means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm",
        "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "id")

    /**
     * One String adapter serves version, agent and realm alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "timeStamp")

    private val teardownResponsePayloadAdapter: JsonAdapter<TeardownResponsePayload> =
            moshi.adapter(TeardownResponsePayload::class.java, emptySet(), "payload")

    @Volatile
    private var constructorRef: Constructor<TeardownResponseMessage>? = null

    override fun fromJson(reader: JsonReader): TeardownResponseMessage {
        var messageId: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: TeardownResponsePayload? = null
        // A cleared bit marks a parameter with a default value that was read from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order; a repeated key overwrites the earlier value, and a
            // JSON null for any known key throws rather than being stored.
            when (reader.selectName(options)) {
                0 -> messageId = intAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("id", "id", reader)
                1 -> version = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("version", "version", reader)
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("agent", "agent", reader)
                    // Clears bit 2, the agent parameter's position: -1 and not 4 gives -5.
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> timeStamp = longAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("timeStamp", "timeStamp", reader)
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("realm", "realm", reader)
                    // Clears bit 4 for realm; with agent also read, the mask becomes -5 and not
                    // 16, which is -21.
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> payload = teardownResponsePayloadAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("payload", "payload", reader)
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == -21) {
            // Both agent and realm were read, so the constructor can be called directly.
            return TeardownResponseMessage(
                id = messageId ?: throw Util.missingProperty("id", "id", reader),
                version = version ?: throw Util.missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing values.
        val localConstructor: Constructor<TeardownResponseMessage> = this.constructorRef
            ?: TeardownResponseMessage::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                TeardownResponsePayload::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Required values are still checked here; agent or realm may be null, and the bit still
        // set for that position tells the constructor to use the declared default in its place.
        return localConstructor.newInstance(
            messageId ?: throw Util.missingProperty("id", "id", reader),
            version ?: throw Util.missingProperty("version", "version", reader),
            agent,
            timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
            realm,
            payload ?: throw Util.missingProperty("payload", "payload", reader),
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    /**
     * A null value throws, so nullable fields must use the nullSafe wrapper; agent and realm are
     * always written, even when they hold default values.
     */
    override fun toJson(writer: JsonWriter, value: TeardownResponseMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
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
        teardownResponsePayloadAdapter.toJson(writer, value.payload)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("TeardownResponseMessage").append(')')
    }
}
