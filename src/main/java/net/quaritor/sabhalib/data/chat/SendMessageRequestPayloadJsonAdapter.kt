/*
 * Reads and writes SendMessageRequestPayload as a JSON object with five required properties, using
 * Moshi delegate adapters fetched once at construction. fromJson maps each key to an index through
 * the options table, stores values in nullable locals and skips unknown keys. It builds the
 * payload only after the object ends, and toJson emits the keys in the same fixed order.
 */
package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class SendMessageRequestPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SendMessageRequestPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("roomId", "src", "type", "content",
            "timestamp")

    /**
     * Shared by roomId, src and content; the name passed when requesting it does not limit it to
     * roomId.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "roomId")

    private val groupTypeBodyAdapter: JsonAdapter<GroupTypeBody> =
            moshi.adapter<GroupTypeBody>(GroupTypeBody::class.java, emptySet(), "type")

    /**
     * timestamp is a primitive Long, so a JSON null or an absent key throws instead of becoming 0.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "timestamp")

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): SendMessageRequestPayload {
        var roomId: String? = null
        var src: String? = null
        var type: GroupTypeBody? = null
        var content: String? = null
        var timestamp: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices follow the options order: roomId is 0, src 1, type 2, content 3 and
            // timestamp 4.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> roomId = stringAdapter.fromJson(reader) ?:
                        throw unexpectedNull("roomId", "roomId", reader)
                1 -> src = stringAdapter.fromJson(reader) ?:
                        throw unexpectedNull("src", "src", reader)
                2 -> type = groupTypeBodyAdapter.fromJson(reader) ?:
                        throw unexpectedNull("type", "type", reader)
                3 -> content = stringAdapter.fromJson(reader) ?:
                        throw unexpectedNull("content", "content", reader)
                4 -> timestamp = longAdapter.fromJson(reader) ?:
                        throw unexpectedNull("timestamp", "timestamp", reader)
            }
        }
        reader.endObject()
        // Each missing key throws missingProperty naming that key; if both roomId and src are
        // missing, roomId is checked first and is the one reported.
        return SendMessageRequestPayload(
            roomId = roomId ?: throw missingProperty("roomId", "roomId", reader),
            src = src ?: throw missingProperty("src", "src", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            content = content ?: throw missingProperty("content", "content", reader),
            timestamp = timestamp ?: throw missingProperty("timestamp", "timestamp", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SendMessageRequestPayload?) {
        // A null payload is rejected outright, so callers that need null output must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw
                    NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        stringAdapter.toJson(writer, value_.roomId)
        writer.name("src")
        stringAdapter.toJson(writer, value_.src)
        writer.name("type")
        groupTypeBodyAdapter.toJson(writer, value_.type)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.endObject()
    }

    /**
     * A fixed label for debugging output; 47 only sets the builder's starting capacity.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(")
        append("SendMessageRequestPayload")
        append(')')
    }
}
