/*
 * Reads and writes RoomCreateRequestMessage as a JSON object in which agent and realm may be
 * omitted and then take the data class defaults. fromJson records which of those two keys appeared
 * by clearing bits in a mask. When both appeared, it calls the constructor directly. Otherwise it
 * goes through Kotlin's default-argument constructor, found by reflection and cached, and passes
 * the mask. The other four keys must be present and non-null, and toJson always writes all six
 * keys.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

import java.lang.reflect.Constructor

class RoomCreateRequestMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomCreateRequestMessage>() {
    /**
     * The indices 0 to 5 follow the constructor's parameter positions, and the mask bits rely on
     * this: agent is position 2 and realm is position 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent",
            "timeStamp", "realm", "payload")

    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "id")

    /**
     * This one string adapter is shared by version, agent and realm.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "version")

    private val nullableLongAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "timeStamp")

    private val nullablePayloadAdapter: JsonAdapter<RoomCreateRequestPayload> =
            moshi.adapter(RoomCreateRequestPayload::class.java, emptySet(), "payload")

    @Volatile
    private var constructorRef: Constructor<RoomCreateRequestMessage>? = null

    override fun fromJson(reader: JsonReader): RoomCreateRequestMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomCreateRequestPayload? = null

        // A set bit means "use the default" for the parameter at that position. Starting at -1
        // marks every parameter as defaulted until its key is read.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> version = nullableStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("version", "version", reader)
                2 -> {
                    agent = nullableStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("agent", "agent", reader)
                    // Clears bit 2 (0x4), agent's position, marking agent as supplied.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> timeStamp = nullableLongAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timeStamp", "timeStamp", reader)
                4 -> {
                    realm = nullableStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("realm", "realm", reader)
                    // Clears bit 4 (0x10), realm's position.
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> payload = nullablePayloadAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("payload", "payload", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // 0xffffffeb is -1 with bits 2 and 4 cleared, meaning both agent and realm were read. For
        // example, JSON without agent leaves the mask at 0xffffffef, so the reflective branch runs
        // and bit 2 makes agent "Unknown protocol agent".
        return if (mask == 0xffffffeb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            RoomCreateRequestMessage(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    version = version ?: throw Util.missingProperty("version", "version", reader),
                    agent = agent as String,
                    timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                    realm = realm as String,
                    payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
                )
        } else {
            // Reflection with default masks
            val localConstructor: Constructor<RoomCreateRequestMessage> = this.constructorRef
                    ?: RoomCreateRequestMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java,
                        RoomCreateRequestPayload::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // Two threads making their first call at the same time may each store
                        // their own lookup, but both hold a constructor with the same signature.
                        this.constructorRef = it
                    }
            // agent and realm may be null here, and their still-set mask bits make the constructor
            // substitute the defaults. The four required values are checked before the call. The
            // trailing null fills the marker parameter.
            localConstructor.newInstance(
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
    }

    override fun toJson(writer: JsonWriter, value_: RoomCreateRequestMessage?) {
        if (value_ == null) {
            // Null has no JSON form here, so callers that need null output must wrap this adapter
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value_.version)
        writer.name("agent")
        // Defaults are written like any other value, so a message read without agent is written
        // back with the default agent string.
        nullableStringAdapter.toJson(writer, value_.agent)
        writer.name("timeStamp")
        nullableLongAdapter.toJson(writer, value_.timeStamp)
        writer.name("realm")
        nullableStringAdapter.toJson(writer, value_.realm)
        writer.name("payload")
        nullablePayloadAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("RoomCreateRequestMessage").append(')')
    }
}
