/*
 * Reads and writes ChatTypingEventContent as a JSON object with the keys body, type and length,
 * using Moshi sub-adapters created once per adapter instance. fromJson collects the values in any
 * key order and skips unknown keys. It throws if a key is null or absent, and toJson emits the
 * three keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.chat.data.TypingNotificationBody
import com.squareup.moshi.internal.Util

class ChatTypingEventContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatTypingEventContent>() {
    /**
     * The indices 0, 1 and 2 returned by selectName follow this order, which the when branches in
     * fromJson depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<TypingNotificationBody> = moshi.adapter(
        TypingNotificationBody::class.java, emptySet(), "body")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "type")

    /**
     * The value is boxed as Int, so a JSON null causes an error instead of falling back to zero.
     */
    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "length")

    /**
     * 44 is 21 characters for "GeneratedJsonAdapter(", 22 for the class name and 1 for ")".
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ChatTypingEventContent").append(')')
    }

    override fun fromJson(reader: JsonReader): ChatTypingEventContent {
        var body: TypingNotificationBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the last value read replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)

                1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type","type", reader)

                2 -> length = lengthAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length","length", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Absent keys are detected only after the object is closed, with body checked first, then
        // type, then length.
        reader.endObject()
        return ChatTypingEventContent(body ?: throw Util.missingProperty("body","body", reader),
            type ?: throw Util.missingProperty("type","type", reader),
            length ?: throw Util.missingProperty("length","length", reader))
    }

    override fun toJson(writer: JsonWriter, content: ChatTypingEventContent?) {
        if (content == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written as body, type, length no matter what order they were read in.
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, content.body)
        writer.name("type")
        typeAdapter.toJson(writer, content.type)
        writer.name("length")
        lengthAdapter.toJson(writer, content.length)
        writer.endObject()
    }
}
