/*
 * Converts RoomUsersResponseMessage to and from a JSON object with Moshi. fromJson reads the six
 * known keys in any order into nullable locals and skips any other key. After the closing brace it
 * builds the message: it throws if id, version, timeStamp or payload is missing, and it fills
 * agent and realm with the same defaults the data class declares. toJson writes all six keys in
 * declaration order, including the nested payload.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class RoomUsersResponseMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomUsersResponseMessage>() {
    /**
     * Each position in this list is an index matched by the when in fromJson, so reordering the
     * names means renumbering the branches.
     */
    private val options = JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")

    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "id")
    /**
     * One String adapter is shared by version, agent and realm.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "version")
    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "timeStamp")
    private val payloadAdapter = moshi.adapter<RoomUsersResponsePayload>(
        RoomUsersResponsePayload::class.java, emptySet(), "payload",
    )

    override fun fromJson(reader: JsonReader): RoomUsersResponseMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timestamp: Long? = null
        var realm: String? = null
        var payload: RoomUsersResponsePayload? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw unexpectedNull("version", "version", reader)
                // An explicit null for agent or realm throws here instead of falling back to the
                // default, and only an absent key gets the default.
                2 -> agent = stringAdapter.fromJson(reader) ?: throw unexpectedNull("agent", "agent", reader)
                3 -> timestamp = longAdapter.fromJson(reader) ?: throw unexpectedNull("timeStamp", "timeStamp", reader)
                4 -> realm = stringAdapter.fromJson(reader) ?: throw unexpectedNull("realm", "realm", reader)
                5 -> payload = payloadAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "payload", "payload", reader,
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"id":7,"version":"1","timeStamp":42,"payload":{...}} yields agent "Unknown
        // protocol agent" and realm "realm.example". Dropping timeStamp instead throws
        // missingProperty for timeStamp.
        return RoomUsersResponseMessage(
            id = id ?: throw missingProperty("id", "id", reader),
            version = version ?: throw missingProperty("version", "version", reader),
            agent = agent ?: "Unknown protocol agent",
            timeStamp = timestamp ?: throw  missingProperty("timeStamp", "timeStamp", reader),
            realm = realm ?: "realm.example",
            payload = payload ?: throw missingProperty("payload", "payload", reader),
        )
    }

    /**
     * agent and realm are always written, even when they hold default values, so the output
     * carries every key that fromJson accepts.
     */
    override fun toJson(writer: JsonWriter, value: RoomUsersResponseMessage?) {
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

    override fun toString(): String {
        return "GeneratedJsonAdapter(RoomUsersResponseMessage)"
    }
}
