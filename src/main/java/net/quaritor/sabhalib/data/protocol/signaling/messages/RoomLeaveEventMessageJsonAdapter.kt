/*
 * Reads and writes RoomLeaveEventMessage as a six-key JSON object and hands the nested payload to
 * its own adapter. While reading, a bit mask records whether the defaulted keys agent and realm
 * appeared. If both did, the public constructor is called directly. Otherwise a reflected
 * default-argument constructor receives the mask, so omitted keys take their declared defaults.
 * Writing always emits all six keys.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

import java.lang.reflect.Constructor

class RoomLeaveEventMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomLeaveEventMessage>() {
    /**
     * A key's position here is the selectName result that fromJson switches on. For agent (2) and
     * realm (4) it is also the constructor parameter index, and so the mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent",
            "timeStamp", "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<RoomLeaveEventPayload> =
            moshi.adapter(RoomLeaveEventPayload::class.java, emptySet(), "payload")

    @Volatile
    private var constructorRef: Constructor<RoomLeaveEventMessage>? = null

    override fun fromJson(reader: JsonReader): RoomLeaveEventMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomLeaveEventPayload? = null
        // All bits start set, meaning "use the default"; only the bits for agent and realm have
        // any effect.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)

                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agent", "agent", reader)
                    // Clears bit 2 so the value read is used. An explicit null throws above, so
                    // only an absent key leads to the default.
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> timeStamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp", "timeStamp",
                        reader)

                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realm", "realm", reader)
                    // Clears bit 4; with agent also read, the mask goes from -1 to -5 to -21.
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> payload = payloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload", "payload",
                        reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both defaulted properties (agent and realm) were present.
        if (mask0 == -21) {
            // The mask equals -21 only when both keys were read, so the String casts below never
            // meet null.
            return RoomLeaveEventMessage(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    version = version ?: throw Util.missingProperty("version", "version", reader),
                    agent = agent as String,
                    timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                    realm = realm as String,
                    payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
            )
        } else {
            // Matches Kotlin's synthetic default-argument constructor: the six properties, then
            // the Int mask, then the marker type.
            val localConstructor: Constructor<RoomLeaveEventMessage> = this.constructorRef ?:
            RoomLeaveEventMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, Long::class.javaPrimitiveType,
                    String::class.java, RoomLeaveEventPayload::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // A null agent or realm goes in where its bit is still set, and the constructor
            // substitutes the default; the trailing null fills the marker parameter.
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
     * Because agent and realm are always written, reading this output back always takes the
     * direct-constructor branch.
     */
    override fun toJson(writer: JsonWriter, value: RoomLeaveEventMessage?) {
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
        payloadAdapter.toJson(writer, value.payload)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("RoomLeaveEventMessage").append(')')
    }
}
