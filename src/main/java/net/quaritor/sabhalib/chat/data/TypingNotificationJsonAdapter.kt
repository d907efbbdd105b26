/*
 * Converts TypingNotification objects to and from JSON objects with the keys type, roomId and src,
 * all three required. fromJson collects the keys in any order and builds the object only after the
 * closing brace. toJson writes the keys back in that fixed order.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TypingNotificationJsonAdapter(moshi: Moshi) : JsonAdapter<TypingNotification>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "roomId",
        "src"
    )

    private val groupTypeAdapter: JsonAdapter<GroupType> =
        moshi.adapter(GroupType::class.java, emptySet(), "type")

    /**
     * Used for both roomId and src, since both are plain strings. The non-null checks in fromJson
     * are what reject a JSON null for either key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "roomId")

    override fun fromJson(reader: JsonReader): TypingNotification {
        var _type: GroupType? = null
        var _roomId: String? = null
        var _src: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key given as null fails here at once, while a key left out fails only in the
                // constructor call below. For example, an object holding only type and roomId is
                // read fully and then reports src as missing.
                0 -> _type = groupTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type",
                    "type",
                    reader
                )

                1 -> _roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "roomId",
                    "roomId",
                    reader
                )

                2 -> _src = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "src",
                    "src",
                    reader
                )

                -1 -> {
                    // selectName returns -1 for unknown keys, and these are skipped along with
                    // their values so that extra fields don't break the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return TypingNotification(
            type = _type ?: throw Util.missingProperty("type", "type", reader),
            roomId = _roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
            src = _src ?: throw Util.missingProperty("src", "src", reader)
        )
    }

    /**
     * A null notification throws here. Wrapping the adapter with nullSafe() writes JSON null
     * instead.
     */
    override fun toJson(writer: JsonWriter, value_: TypingNotification?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        groupTypeAdapter.toJson(writer, value_.type)

        writer.name("roomId")
        stringAdapter.toJson(writer, value_.roomId)

        writer.name("src")
        stringAdapter.toJson(writer, value_.src)

        writer.endObject()
    }

    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(")
            append("TypingNotification")
            append(')')
        }
    }
}
