/*
 * Converts TypingNotificationBody to and from a JSON object with the keys type, roomId and src.
 * fromJson collects values by the index selectName gives, with one string adapter shared by roomId
 * and src. It builds the body once the object closes. toJson writes the three keys in that same
 * order.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TypingNotificationBodyJsonAdapter(moshi: Moshi) : JsonAdapter<TypingNotificationBody>() {
    /**
     * Indices 0, 1 and 2 here are the when branches below, so the list and the branches must
     * change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "roomId", "src")
    private val groupTypeAdapter: JsonAdapter<GroupType> = moshi.adapter(
        GroupType::class.java,
        emptySet(),
        "type",
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "roomId",
    )

    /**
     * An explicit null throws unexpectedNull as soon as it is read, while a key never seen throws
     * missingProperty after endObject. For {"roomId":"r","src":"s"} the loop ends with type still
     * null, so the type check fails.
     */
    override fun fromJson(reader: JsonReader): TypingNotificationBody {
        var type: GroupType? = null
        var roomId: String? = null
        var src: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = groupTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }

                1 -> {
                    roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId", "roomId", reader)
                }

                2 -> {
                    src = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src", "src", reader)
                }

                -1 -> {
                    // Consuming both the name and the value keeps the reader aligned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TypingNotificationBody(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
            src = src ?: throw Util.missingProperty("src", "src", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: TypingNotificationBody?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type")
        groupTypeAdapter.toJson(writer, value.type)
        writer.name("roomId")
        stringAdapter.toJson(writer, value.roomId)
        writer.name("src")
        stringAdapter.toJson(writer, value.src)
        writer.endObject()
    }

    /**
     * The capacity of 44 is the exact length of the result: 21 prefix characters, 22 for the class
     * name and one parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(")
        append("TypingNotificationBody")
        append(')')
    }
}
