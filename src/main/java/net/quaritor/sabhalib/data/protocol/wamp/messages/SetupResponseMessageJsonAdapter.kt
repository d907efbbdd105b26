/*
 * Converts SetupResponseMessage objects to and from JSON with the keys id, version, agent,
 * timeStamp, realm and payload, and hands each value to a Moshi adapter. While reading, a bit mask
 * records whether agent and realm arrived. If both did, the object is built with the primary
 * constructor. If not, it is built through reflection with Kotlin's defaults constructor, so the
 * absent ones take their declared defaults. That constructor is looked up once and cached in a
 * field that later reads share.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import java.lang.reflect.Constructor

import kotlin.collections.emptySet

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class SetupResponseMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetupResponseMessage>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so reordering
     * this list changes which branch handles which key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent",
        "timeStamp", "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "timeStamp")

    private val payloadAdapter: JsonAdapter<SetupResponsePayload> =
        moshi.adapter(SetupResponsePayload::class.java, emptySet(), "payload")

    @Volatile
    private var cachedConstructor: Constructor<SetupResponseMessage>? = null

    override fun fromJson(reader: JsonReader): SetupResponseMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: SetupResponsePayload? = null
        // Starts with every bit set. Clearing bit 2 (value 4) records that agent was read, and
        // clearing bit 4 (value 16) records realm, matching those parameters' positions in
        // parameterTypes below.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped together with their value, so extra fields
            // are ignored; a repeated key overwrites the earlier value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.intAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here with unexpectedNull, unlike an absent
                    // key, which is only reported after the loop as missingProperty.
                    if (id == null) {
                        throw Util.unexpectedNull("id",
                            "id", reader)
                    }
                }
                1 -> {
                    version = this.stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version",
                            "version", reader)
                    }
                }
                2 -> {
                    agent = this.stringAdapter.fromJson(reader)
                    if (agent == null) {
                        throw Util.unexpectedNull("agent", "agent",
                            reader)
                    }
                    mask = mask and (4.inv())
                }
                3 -> {
                    timeStamp = this.longAdapter.fromJson(reader)
                    if (timeStamp == null) {
                        throw Util.unexpectedNull("timeStamp",
                            "timeStamp", reader)
                    }
                }
                4 -> {
                    realm = this.stringAdapter.fromJson(reader)
                    if (realm == null) {
                        throw Util.unexpectedNull("realm",
                            "realm", reader)
                    }
                    // With both keys present, mask becomes -1 & ~4 & ~16 = -21, the value tested
                    // after the loop.
                    mask = mask and (16.inv())
                }
                5 -> {
                    payload = this.payloadAdapter.fromJson(reader)
                    if (payload == null) {
                        throw Util.unexpectedNull("payload",
                            "payload", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Both defaulted properties (agent, realm) were read, so the primary constructor can be used
        if (mask == -21) {
            // Required keys are checked in the order id, version, timeStamp, payload, so the first
            // missing one in that order is reported.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (version == null) {
                throw Util.missingProperty("version",
                    "version", reader)
            }
            if (timeStamp == null) {
                throw Util.missingProperty("timeStamp",
                    "timeStamp", reader)
            }
            if (payload == null) {
                throw Util.missingProperty("payload",
                    "payload", reader)
            }

            // The mask test guarantees agent and realm hold non-null values, so these casts cannot
            // fail.
            return SetupResponseMessage(id, version, agent as String, timeStamp, realm as String, payload)
        } else {
            // At least one of agent or realm was absent. For example, only agent present gives
            // mask -1 & ~4 = -5, which leaves bit 4 set so the constructor supplies realm's
            // default.
            var constructor: Constructor<SetupResponseMessage>? = this.cachedConstructor
            if (constructor == null) {
                // The types must match the compiled signature exactly: primitive int and long for
                // the non-null Int and Long parameters, then the int mask, then the marker class
                // Kotlin appends to defaults constructors.
                val parameterTypes = arrayOf(Int::class.javaPrimitiveType, String::class.java,
                    String::class.java, Long::class.javaPrimitiveType, String::class.java,
                    SetupResponsePayload::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)

                constructor = SetupResponseMessage::class.java.getDeclaredConstructor(*parameterTypes)
                this.cachedConstructor = constructor
            }

            val values = arrayOfNulls<Any>(8)
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }

            values[0] = id
            if (version == null) {
                throw Util.missingProperty("version",
                    "version", reader)
            }

            values[1] = version
            // agent and realm may still be null here; the constructor uses the default instead of
            // a slot whose mask bit is set, and the trailing marker slot is always null.
            values[2] = agent
            if (timeStamp == null) {
                throw Util.missingProperty("timeStamp",
                    "timeStamp", reader)
            }

            values[3] = timeStamp
            values[4] = realm
            if (payload == null) {
                throw Util.missingProperty("payload",
                    "payload", reader)
            }

            values[5] = payload
            values[6] = mask
            values[7] = null
            val newInstance = constructor.newInstance(*values)

            return newInstance
        }
    }

    /**
     * A null value throws instead of writing JSON null, so callers must wrap the adapter with
     * nullSafe() to allow null. Every key is written, including agent and realm, so reading this
     * output back takes the primary-constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: SetupResponseMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            this.intAdapter.toJson(writer, value_.id)
            writer.name("version")
            this.stringAdapter.toJson(writer, value_.version)
            writer.name("agent")
            this.stringAdapter.toJson(writer, value_.agent)
            writer.name("timeStamp")
            this.longAdapter.toJson(writer, value_.timeStamp)
            writer.name("realm")
            this.stringAdapter.toJson(writer, value_.realm)
            writer.name("payload")
            this.payloadAdapter.toJson(writer, value_.payload)
            writer.endObject()
        }
    }

    /**
     * Returns the fixed text GeneratedJsonAdapter(SetupResponseMessage); 42 is only the
     * StringBuilder's starting capacity.
     */
    override fun toString(): String {
        val result = 42.let { capacity ->
            val capacity = capacity

            StringBuilder(capacity).let { appendable ->
                appendable.append("GeneratedJsonAdapter").append('(')
                appendable.append("SetupResponseMessage")
                appendable.append(')').toString()

            }

        }
        return result
    }
}
