/*
 * Converts ChatTypingRequestContent to and from a JSON object with the keys body, type and length,
 * using adapters fetched from Moshi once at construction. Reading skips unknown keys and requires
 * all three keys to be present and non-null. Writing always emits the three keys in that order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.chat.data.TypingNotificationBody
import com.squareup.moshi.internal.Util as MoshiUtil

// JSON adapter for ChatTypingRequestContent
class ChatTypingRequestContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatTypingRequestContent>() {
    /**
     * Indices 0 to 2 select the body, type and length branches in fromJson; -1 marks a key outside
     * this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "body", "type",
        "length"
    )
    private val typingNotificationBodyAdapter: JsonAdapter<TypingNotificationBody> =
        moshi.adapter(
            TypingNotificationBody::class.java,
            emptySet(), "body"
        )
    /**
     * This string adapter is used only for type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "type"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "length"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(ChatTypingRequestContent)"
    }

    override fun fromJson(reader: JsonReader): ChatTypingRequestContent {
        var body: TypingNotificationBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws unexpectedNull; a repeated key keeps its last value.
                    body =
                        typingNotificationBodyAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                            "body", "body",
                            reader
                        )
                }
                1 -> {
                    type = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "type", "type",
                        reader
                    )
                }
                2 -> {
                    length = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "length", "length",
                        reader
                    )
                }
            }
        }

        // Once the object is closed, the first absent key throws missingProperty, checked in the
        // order body, type, length.
        reader.endObject()
        return ChatTypingRequestContent(
            body = body ?: throw MoshiUtil.missingProperty("body", "body", reader),
            type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
            length =
                length
                    ?: throw MoshiUtil.missingProperty(
                        "length",
                        "length", reader
                    )
        )
    }

    override fun toJson(writer: JsonWriter, content: ChatTypingRequestContent?) {
        // Null is rejected rather than written as JSON null; wrapping with nullSafe handles
        // nullable values.
        if (content == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        typingNotificationBodyAdapter.toJson(writer, content.body)
        writer.name("type")
        stringAdapter.toJson(writer, content.type)
        writer.name("length")
        intAdapter.toJson(writer, content.length)
        writer.endObject()
    }
}
