/*
 * Converts ChatRoomUsersEventContent to and from a JSON object with the keys body, type and
 * length. The body is delegated to whatever ChatRoomUsers adapter Moshi supplies, and type and
 * length use the standard String and Int adapters. Reading accepts the keys in any order, skips
 * unknown keys, rejects explicit nulls and requires all three keys. Writing emits all three keys
 * in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import net.quaritor.sabhalib.chat.data.ChatRoomUsers

/**
 * JSON Adapter Generated for [ChatRoomUsersEventContent]
 */
internal class ChatRoomUsersEventContentJsonAdapter(moshi: Moshi) :
    JsonAdapter<ChatRoomUsersEventContent>() {
    /**
     * Indexes 0, 1 and 2 returned by selectName map to body, type and length in the branches
     * below, so this order must match them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "body",
        "type",
        "length"
    )
    private val bodyAdapter: JsonAdapter<ChatRoomUsers> = moshi.adapter<ChatRoomUsers>(
        ChatRoomUsers::class.java,
        emptySet(),
        "body"
    )
    private val typeAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "type")
    private val lengthAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java, emptySet(), "length")

    override fun fromJson(reader: JsonReader): ChatRoomUsersEventContent {
        var body: ChatRoomUsers? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Each known key overwrites its local, so when a key is duplicated the last value is
            // kept.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> body = bodyAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "body", "body",
                    reader
                )

                1 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "type",
                    "type", reader
                )

                // length is taken exactly as it appears in the JSON; nothing in this adapter
                // compares it with the body.
                2 -> length = lengthAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "length",
                    "length", reader
                )
            }
        }
        reader.endObject()
        // A missing key throws missingProperty. Because nulls were rejected while reading, a null
        // local here can only mean the key never appeared.
        return ChatRoomUsersEventContent(
            body = body ?: throw missingProperty("body", "body", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            length = length ?: throw missingProperty("length", "length", reader)
        )
    }

    /**
     * A null value is rejected; callers must use nullSafe() to write null.
     */
    override fun toJson(writer: JsonWriter, value: ChatRoomUsersEventContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("length")
        lengthAdapter.toJson(writer, value.length)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ChatRoomUsersEventContent)"
    }
}
