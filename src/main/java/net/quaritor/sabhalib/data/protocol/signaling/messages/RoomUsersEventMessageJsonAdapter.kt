/*
 * Converts RoomUsersEventMessage to and from a JSON object with six keys, sharing one String
 * adapter for version, agent and realm. fromJson reads keys in any order into nullable locals and
 * records in mask0 which of the defaulted properties, agent and realm, were present. When both are
 * present it calls the constructor directly. Otherwise it calls the Kotlin defaults constructor,
 * looked up once and kept in constructorRef, so omitted ones take their declared defaults. toJson
 * always writes all six keys, defaults included.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

@Suppress("unused", "UNCHECKED_CAST")
public class RoomUsersEventMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomUsersEventMessage>() {
    /**
     * The position in this list is the index selectName returns and must match the when branches,
     * e.g. 4 is realm.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent",
        "timeStamp", "realm", "payload")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "version")

    private val timeStampAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
        emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<RoomUsersEventPayload> =
        moshi.adapter<RoomUsersEventPayload>(RoomUsersEventPayload::class.java, emptySet(),
        "payload")

    @Volatile
    private var constructorRef: Constructor<RoomUsersEventMessage>? = null

    public override fun fromJson(reader: JsonReader): RoomUsersEventMessage {
        // Bit i stands for constructor parameter i in declaration order; only bits 2 (agent) and 4
        // (realm) are ever cleared, since only those have defaults.
        var mask0 = -1
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomUsersEventPayload? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = idAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw unexpectedNull("version",
                        "version", reader)
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw unexpectedNull("agent",
                            "agent", reader)
                    // Clears bit 2, so -1 becomes 0xfffffffb.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> timeStamp = timeStampAdapter.fromJson(reader) ?: throw
                        unexpectedNull("timeStamp", "timeStamp", reader)
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw unexpectedNull("realm",
                            "realm", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> payload = payloadAdapter.fromJson(reader) ?: throw unexpectedNull("payload",
                        "payload", reader)
            }
        }
        reader.endObject()
        // With both cleared, 0xffffffff minus 4 and 16 gives 0xffffffeb; if only agent was sent,
        // mask0 is 0xfffffffb and the reflective branch runs.
        if (mask0 == 0xffffffeb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RoomUsersEventMessage(
                id = id ?: throw missingProperty("id", "id", reader),
                version = version ?: throw missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw missingProperty("payload", "payload", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<RoomUsersEventMessage> =
                this.constructorRef ?:
                RoomUsersEventMessage::class.java.getDeclaredConstructor(Integer.TYPE,
                    String::class.java, String::class.java, java.lang.Long.TYPE, String::class.java,
                    RoomUsersEventPayload::class.java, Integer.TYPE, DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Required fields still throw when absent; with realm missing, its null is ignored
            // because bit 4 is set, and the result has realm "realm.example".
            return localConstructor.newInstance(
                id ?: throw missingProperty("id", "id", reader),
                version ?: throw missingProperty("version", "version", reader),
                agent,
                timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
                realm,
                payload ?: throw missingProperty("payload", "payload", reader),
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: RoomUsersEventMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order follows this code, not the input order, and default values are written out
        // like any other.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("agent")
        stringAdapter.toJson(writer, value_.agent)
        writer.name("timeStamp")
        timeStampAdapter.toJson(writer, value_.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, value_.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }

    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("RoomUsersEventMessage").append(')') }
}
