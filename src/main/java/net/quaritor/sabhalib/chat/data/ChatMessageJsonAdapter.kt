/*
 * Converts ChatMessage to and from a JSON object with eight keys. messageId, src, content,
 * timestamp and type are required, while dst, roomId and messageStatuses may be absent or null.
 * fromJson collects each value into a local variable and checks the required ones only after the
 * whole object is read. toJson always emits the keys in the same fixed order, whatever order they
 * had on input.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

/**
 * Moshi JSON adapter for [ChatMessage].
 */
class ChatMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessage>() {

    /**
     * Positions here are the indices 0 to 7 matched in fromJson; reordering them without
     * renumbering the branches would assign values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "messageId",
        "src",
        "dst",
        "roomId",
        "content",
        "timestamp",
        "type",
        "messageStatuses"
    )

    /**
     * Both adapters come from the same String lookup: stringAdapter serves the required keys and
     * nullableStringAdapter the optional dst and roomId.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "messageId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "dst")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timestamp")

    private val groupTypeAdapter: JsonAdapter<GroupType> =
        moshi.adapter(GroupType::class.java, emptySet(), "type")

    private val nullableMapOfStringChatMessageStatusAdapter: JsonAdapter<Map<String, ChatMessageStatus>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                ChatMessageStatus::class.java
            ),
            emptySet(),
            "messageStatuses"
        )

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun fromJson(reader: JsonReader): ChatMessage {
        // Each local stays null until its key appears; if a key repeats, the later value wins.
        var messageId: String? = null
        var src: String? = null
        var dst: String? = null
        var roomId: String? = null
        var content: String? = null
        var timestamp: Long? = null
        var type: GroupType? = null
        var messageStatuses: Map<String, ChatMessageStatus>? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    messageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "messageId",
                        "messageId",
                        reader
                    )
                }
                1 -> {
                    src = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "src",
                        "src",
                        reader
                    )
                }
                // dst and roomId take no null check, so an explicit null and a missing key both
                // leave the field null.
                2 -> {
                    dst = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    roomId = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "content",
                        "content",
                        reader
                    )
                }
                5 -> {
                    timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "timestamp",
                        "timestamp",
                        reader
                    )
                }
                6 -> {
                    type = groupTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type",
                        "type",
                        reader
                    )
                }
                7 -> {
                    // Like dst, messageStatuses may be null or absent without error.
                    messageStatuses = nullableMapOfStringChatMessageStatusAdapter.fromJson(reader)
                }
                -1 -> {
                    // Keys outside the table are skipped, name and then value, so added fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // For example, an object holding messageId, src, content, timestamp and type but no dst
        // builds a message with dst = null. If the same object lacks src, missingProperty throws
        // here. messageStatuses, when present, is copied into a new mutable map; a null stays
        // null.
        return ChatMessage(
            messageId = messageId ?: throw Util.missingProperty(
                "messageId",
                "messageId",
                reader
            ),
            src = src ?: throw Util.missingProperty(
                "src",
                "src",
                reader
            ),
            dst = dst,
            roomId = roomId,
            content = content ?: throw Util.missingProperty(
                "content",
                "content",
                reader
            ),
            timestamp = timestamp ?: throw Util.missingProperty(
                "timestamp",
                "timestamp",
                reader
            ),
            type = type ?: throw Util.missingProperty(
                "type",
                "type",
                reader
            ),
            messageStatuses = messageStatuses?.toMutableMap()
        )
    }

    override fun toJson(writer: JsonWriter, value: ChatMessage?) {
        if (value == null) {
            // A null ChatMessage is refused; wrap the adapter with nullSafe() to serialize
            // nullable values.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("messageId")
        stringAdapter.toJson(writer, value.messageId)
        writer.name("src")
        stringAdapter.toJson(writer, value.src)
        writer.name("dst")
        // A null dst, roomId or messageStatuses goes to the writer as a JSON null, and the writer
        // may drop it along with its name unless it serializes nulls.
        nullableStringAdapter.toJson(writer, value.dst)
        writer.name("roomId")
        nullableStringAdapter.toJson(writer, value.roomId)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("type")
        groupTypeAdapter.toJson(writer, value.type)
        writer.name("messageStatuses")
        nullableMapOfStringChatMessageStatusAdapter.toJson(writer, value.messageStatuses)

        writer.endObject()
    }

    override fun toString(): String {
        // The capacity matches the output: 21 + 11 + 1 = 33 characters.
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("ChatMessage").append(')')
        }
    }
}
