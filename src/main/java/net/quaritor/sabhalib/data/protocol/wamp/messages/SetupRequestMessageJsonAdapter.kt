/*
 * Reads and writes SetupRequestMessage as JSON, and shares one adapter among fields of the same
 * type. fromJson gathers fields into nullable locals and uses a bit mask to record which defaulted
 * fields, agent and realm, were present. If both were present, it calls the primary constructor
 * directly. Otherwise it uses the reflective defaults constructor so Kotlin fills in the missing
 * defaults. toJson writes all six fields unconditionally, including the defaulted ones.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SetupRequestMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetupRequestMessage>() {
    /**
     * Indices 0 to 5 line up with the when branches. Agent and realm sit at positions 2 and 4,
     * matching their constructor parameter positions and hence the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent",
        "timeStamp", "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * Shared by version, agent and realm.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timeStamp")

    private val setupRequestPayloadAdapter: JsonAdapter<SetupRequestPayload> =
        moshi.adapter(SetupRequestPayload::class.java, emptySet(), "payload")

    /**
     * Cached reflective constructor. Volatile makes a stored value visible to other threads, and a
     * race between threads only means it is looked up twice.
     */
    @Volatile
    private var constructorRef: Constructor<SetupRequestMessage>? = null

    override fun fromJson(reader: JsonReader): SetupRequestMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: SetupRequestPayload? = null
        // Bits 2 and 4 are cleared once agent and realm are read; set bits take the constructor defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agent", "agent", reader)
                    // Clearing bit 2 marks agent as supplied; for example, -1 and ~4 gives -5.
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> timeStamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp", "timeStamp", reader)
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realm", "realm", reader)
                    // Clearing bit 4 marks realm as supplied; with agent also read, -5 and ~16
                    // gives -21.
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> payload = setupRequestPayloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload", "payload", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -21 means both bits 2 and 4 are clear, so every defaulted field was supplied and no
        // reflection is needed. The casts hold because a bit is only cleared after a non-null
        // read.
        if (mask0 == -21) {
            return SetupRequestMessage(id = id ?: throw Util.missingProperty("id", "id", reader),
                version = version ?: throw Util.missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw Util.missingProperty("payload", "payload", reader))
        }
        // Reached when agent or realm was absent. The lookup matches the constructor that takes
        // the six properties plus an int mask and a marker, so it must be updated if the
        // properties of SetupRequestMessage change.
        val localConstructor: Constructor<SetupRequestMessage> = this.constructorRef
            ?: SetupRequestMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java,
                SetupRequestPayload::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // An absent agent or realm is passed as null, and its set bit in mask0 makes the
        // constructor substitute the default. Required fields still throw missingProperty when
        // absent.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            version ?: throw Util.missingProperty("version", "version", reader),
            agent,
            timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
            realm,
            payload ?: throw Util.missingProperty("payload", "payload", reader),
            mask0,
            null)
    }

    override fun toJson(writer: JsonWriter, value: SetupRequestMessage?) {
        // As in the content adapter, null values are refused here, and nullSafe() must be used to
        // allow them.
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
        setupRequestPayloadAdapter.toJson(writer, value.payload)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SetupRequestMessage)"
}
