/*
 * Converts the join-room response content to and from a JSON object with the keys body, type and
 * length. Reading collects each key into a nullable local through the adapter for its type, then
 * requires all three before constructing the content. Writing emits the three keys in that fixed
 * order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import net.quaritor.sabhalib.chat.data.ChatRoomBody

class ChatJoinRoomResponseContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatJoinRoomResponseContent>() {
    /**
     * selectName returns a position in this list (0 is body, 1 is type, 2 is length), which must
     * match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<ChatRoomBody> = moshi.adapter(ChatRoomBody::class.java,
        emptySet(), "body")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    /**
     * The adapter is looked up for the primitive int type, so a JSON number is read as a Kotlin
     * Int.
     */
    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "length")

    override fun fromJson(reader: JsonReader): ChatJoinRoomResponseContent {
        var body: ChatRoomBody? = null
        var type: String? = null
        // These locals stay null until their keys appear. A repeated key keeps the last value
        // read.
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> body = bodyAdapter.fromJson(reader)
                    ?: throw unexpectedNull("body", "body", reader)
                1 -> type = typeAdapter.fromJson(reader)
                    ?: throw unexpectedNull("type", "type", reader)
                // A null length fails here with unexpectedNull, rather than falling through to the
                // missing-property check.
                2 -> length = lengthAdapter.fromJson(reader)
                    ?: throw unexpectedNull("length", "length", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If any of the three keys is absent, missingProperty is thrown. For example,
        // {"body":…,"type":"x"} fails on length.
        return ChatJoinRoomResponseContent(
            body = body ?: throw missingProperty("body", "body", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            length = length ?: throw missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatJoinRoomResponseContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, value_.body)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("length")
        // The output always has all three keys, in the order body, type, length, whatever order
        // the input used.
        lengthAdapter.toJson(writer, value_.length)
        writer.endObject()
    }

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("ChatJoinRoomResponseContent")
            .append(')')
    }
}
