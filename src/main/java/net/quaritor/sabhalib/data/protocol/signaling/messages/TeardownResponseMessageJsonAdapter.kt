/*
 * Converts TeardownResponseMessage to and from a JSON object with the keys id, version, agent,
 * timeStamp, realm and payload. Each value goes through an adapter taken from the Moshi instance
 * when this adapter is built. Reading collects fields into nullable locals and rejects explicit
 * nulls and missing required keys. A bit mask records whether the defaulted properties agent and
 * realm appeared. When both appeared the primary constructor is called; otherwise a defaults
 * constructor is found by reflection and cached in constructorRef. Writing emits all six keys in a
 * fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class TeardownResponseMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TeardownResponseMessage>() {
    /**
     * selectName returns the index of a matched key in this list, or -1 for an unknown key, so the
     * order here must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version",
        "agent", "timeStamp", "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
        kotlin.collections.emptySet(), "id")

    /**
     * One adapter serves version, agent and realm.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        kotlin.collections.emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
        kotlin.collections.emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<TeardownResponsePayload> =
        moshi.adapter<TeardownResponsePayload>(TeardownResponsePayload::class.java,
            kotlin.collections.emptySet(), "payload")

    @Volatile
    private var constructorRef: Constructor<TeardownResponseMessage>? = null
    override fun fromJson(reader: JsonReader): TeardownResponseMessage {
        var id: kotlin.Int? = null
        var version: kotlin.String? = null
        var agent: kotlin.String? = null
        var timeStamp: kotlin.Long? = null
        var realm: kotlin.String? = null
        var payload: TeardownResponsePayload? = null
        // Starts with every bit set. Bit 2 (agent) and bit 4 (realm), the constructor positions of
        // the defaulted parameters, are cleared when those keys are read. A bit still set tells
        // the defaults constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws through unexpectedNull; a repeated key overwrites
                // the earlier value.
                0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id",
                    reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw unexpectedNull("version",
                    "version", reader)
                2 -> { agent = stringAdapter.fromJson(reader) ?: throw unexpectedNull("agent",
                    "agent", reader)
                    // Clears bit 2: 0xfffffffb is -1 with the value 4 removed.
                    mask0 = mask0 and 0xfffffffb.toInt() }
                3 -> timeStamp = longAdapter.fromJson(reader) ?: throw unexpectedNull("timeStamp",
                    "timeStamp", reader)
                4 -> { realm = stringAdapter.fromJson(reader) ?: throw unexpectedNull("realm",
                    "realm", reader)
                    mask0 = mask0 and 0xffffffef.toInt() }
                5 -> payload = payloadAdapter.fromJson(reader) ?: throw unexpectedNull("payload",
                    "payload", reader)
                -1 -> {
                    // Unknown keys are dropped together with their whole value, including nested
                    // objects or arrays.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffeb is -1 with both 4 and 16 cleared, so it is reached only when both agent and
        // realm were read. Example: if only realm is present the mask is 0xffffffef, bit 2 is
        // still set, the reflective branch runs and agent takes its default.
        if (mask0 == 0xffffffeb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TeardownResponseMessage(
                id = id ?: throw missingProperty("id", "id", reader),
                version = version ?: throw missingProperty("version", "version", reader),
                agent = agent as kotlin.String,
                timeStamp = timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as kotlin.String,
                payload = payload ?: throw missingProperty("payload", "payload", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TeardownResponseMessage> =
                this.constructorRef ?:
                        TeardownResponseMessage::class.java.getDeclaredConstructor(kotlin.Int::class.javaPrimitiveType,
                        kotlin.String::class.java, kotlin.String::class.java,
                        kotlin.Long::class.javaPrimitiveType, kotlin.String::class.java,
                        TeardownResponsePayload::class.java, kotlin.Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Required values still throw missingProperty when absent. agent or realm may be
            // passed as null here because their set mask bits make the constructor substitute
            // defaults. The trailing null fills the marker parameter.
            return localConstructor.newInstance(id ?: throw missingProperty("id", "id", reader),
                version ?: throw missingProperty("version", "version", reader), agent,
                timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader), realm,
                payload ?: throw missingProperty("payload", "payload", reader), mask0,
                /* DefaultConstructorMarker */ null)
        }
    }

    /**
     * A null value throws instead of being written as JSON null. Every key is written, including
     * agent and realm, whether or not they hold default values.
     */
    override fun toJson(writer: JsonWriter, value_: TeardownResponseMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("agent")
        stringAdapter.toJson(writer, value_.agent)
        writer.name("timeStamp")
        longAdapter.toJson(writer, value_.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, value_.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }

    /**
     * The 45 only sizes the builder's initial capacity.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("TeardownResponseMessage").append(')')
    }
}
