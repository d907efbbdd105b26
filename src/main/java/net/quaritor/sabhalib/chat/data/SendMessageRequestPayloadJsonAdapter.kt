/*
 * Converts SendMessageRequestPayload to and from a JSON object with five keys. fromJson reads the
 * keys in any order into nullable locals through three delegate adapters. The string adapter is
 * shared by roomId, src and content. Only after the object closes does it check that all five keys
 * were seen and build the payload. toJson writes the keys in a fixed order.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SendMessageRequestPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<SendMessageRequestPayload>() {
    /**
     * Each name's index here is the branch number selectName returns, so this list and the when
     * branches must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roomId", "src", "type", "content", "timestamp")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "roomId",
    )
    private val groupTypeAdapter: JsonAdapter<GroupType> = moshi.adapter(
        GroupType::class.java,
        emptySet(),
        "type",
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "timestamp",
    )

    /**
     * There are two ways to fail. A key present with JSON null throws unexpectedNull at once,
     * while a key never seen throws missingProperty only after endObject. A null local marks
     * absence, so a timestamp of 0 is still accepted.
     */
    override fun fromJson(reader: JsonReader): SendMessageRequestPayload {
        var roomId: String? = null
        var src: String? = null
        var type: GroupType? = null
        var content: String? = null
        var timestamp: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "roomId",
                        "roomId",
                        reader,
                    )
                }

                1 -> {
                    src = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src", "src", reader)
                }

                2 -> {
                    type = groupTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }

                3 -> {
                    content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                }

                4 -> {
                    timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "timestamp",
                        "timestamp",
                        reader,
                    )
                }

                -1 -> {
                    // Both the name and the value are consumed, so
                    // {"roomId":"r","extra":[1,2],...} decodes as if "extra" were absent.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object with roomId, src, type and content but no timestamp reaches this
        // point and then fails on the timestamp check. A repeated key keeps its last value.
        return SendMessageRequestPayload(
            roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
            src = src ?: throw Util.missingProperty("src", "src", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader),
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: SendMessageRequestPayload?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("roomId")
        stringAdapter.toJson(writer, value.roomId)
        writer.name("src")
        stringAdapter.toJson(writer, value.src)
        writer.name("type")
        groupTypeAdapter.toJson(writer, value.type)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }

    /**
     * The capacity of 47 is the length of the built string: 21 prefix characters, 25 for the class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(")
        append("SendMessageRequestPayload")
        append(')')
    }
}
