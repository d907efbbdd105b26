/*
 * Converts RoomJoinResponseMessage to and from a JSON object with Moshi, handing each field to an
 * adapter taken from the Moshi instance passed to the constructor. fromJson reads keys in any
 * order into nullable locals. It records in a bitmask whether the two defaulted parameters, agent
 * and realm, appeared. It then builds the object with the primary constructor, or with Kotlin's
 * default-argument constructor, which it finds by reflection and caches. toJson writes all six
 * keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class RoomJoinResponseMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomJoinResponseMessage>() {
    /**
     * The order of names here fixes the indices that selectName returns, from id at 0 to payload
     * at 5, and the when branches in fromJson depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent",
            "timeStamp", "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * This one String adapter serves version, agent and realm.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "timeStamp")

    private val payloadAdapter: JsonAdapter<RoomJoinResponsePayload> =
            moshi.adapter(RoomJoinResponsePayload::class.java, emptySet(), "payload")

    /**
     * The constructor is looked up lazily. Concurrent first calls may each look it up and store
     * it, and volatile makes a stored reference visible to later calls on other threads.
     */
    @Volatile
    private var constructorRef: Constructor<RoomJoinResponseMessage>? = null

    /**
     * A JSON null for any key throws unexpectedNull at once. An absent required key throws
     * missingProperty only after the whole object is read, and a key that appears twice keeps its
     * last value.
     */
    override fun fromJson(reader: JsonReader): RoomJoinResponseMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomJoinResponsePayload? = null
        // Bits of parameters with default values that were read: agent (bit 2) and realm (bit 4).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                        "version", reader)
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agent", "agent",
                            reader)
                    // Clears bit 2, which is the position of the agent parameter, so the
                    // default-argument constructor uses the value that was read instead of the
                    // default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> timeStamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp",
                        "timeStamp", reader)
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realm", "realm",
                            reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> payload = payloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload",
                        "payload", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with both keys read, -1 & 0xfffffffb & 0xffffffef = 0xffffffeb. With only agent
        // read, the mask stays 0xfffffffb, and the set bit 4 makes realm take its default below.
        // Bits are cleared only after a non-null read, so the casts of agent and realm in this
        // branch cannot fail.
        if (mask0 == 0xffffffeb.toInt()) {
            // All defaulted parameters were present, so the primary constructor can be used.
            return RoomJoinResponseMessage(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    version = version ?: throw Util.missingProperty("version", "version", reader),
                    agent = agent as String,
                    timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                    realm = realm as String,
                    payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
            )
        } else {
            // Missing parameters take their defaults through the synthetic constructor.
            val localConstructor: Constructor<RoomJoinResponseMessage> = this.constructorRef
                    ?: RoomJoinResponseMessage::class.java.getDeclaredConstructor(
                            Int::class.javaPrimitiveType, String::class.java, String::class.java,
                            Long::class.javaPrimitiveType, String::class.java,
                            RoomJoinResponsePayload::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments follow the declared parameters, then come the mask and a null marker.
            // In the mask a set bit means "use the default", so a null passed for a missing agent
            // or realm is replaced.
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
    }

    /**
     * Writes every field, agent and realm included even when they hold their default values, so
     * the output always has six keys.
     */
    override fun toJson(writer: JsonWriter, value_: RoomJoinResponseMessage?) {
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

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RoomJoinResponseMessage").append(')')
    }
}
