/*
 * Reads and writes RoomInviteResponseContent as a JSON object with body, type and length keys. The
 * nested body object goes through whatever adapter Moshi supplies for RoomInviteResponseBody, so
 * that adapter's rules apply inside it. type and length use Moshi's String and Int adapters.
 * Reading accepts keys in any order, skips unknown ones and fails on explicit nulls or missing
 * keys; writing emits the three keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil

class RoomInviteResponseContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomInviteResponseContent>() {
    /**
     * Indices 0, 1 and 2 correspond to body, type and length and must stay aligned with the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type",
            "length")

    /**
     * Nested body objects are parsed and written through this delegate, and any error it raises
     * inside the nested object propagates out of fromJson.
     */
    private val bodyAdapter: JsonAdapter<RoomInviteResponseBody> =
        moshi.adapter<RoomInviteResponseBody>(RoomInviteResponseBody::class.java, emptySet(),
            "body")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "type")

    /**
     * Moshi's Int adapter rejects a JSON number that is not exactly an int, such as 1.5, instead
     * of truncating it.
     */
    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "length")

    /**
     * 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("RoomInviteResponseContent")
        append(')')
    }

    /**
     * Each branch stores the delegate's result and throws unexpectedNull when the JSON value is
     * null. If a key repeats, the last value read is kept.
     */
    override fun fromJson(reader: JsonReader): RoomInviteResponseContent {
        reader.beginObject()
        var bodyValue: RoomInviteResponseBody? = null
        var typeValue: String? = null
        var lengthValue: Int? = null
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    bodyValue = bodyAdapter.fromJson(reader)
                    if (bodyValue == null) {
                        throw MoshiUtil.unexpectedNull("body", "body",
                            reader)
                    }
                }
                1 -> {
                    typeValue = typeAdapter.fromJson(reader)
                    if (typeValue == null) {
                        throw MoshiUtil.unexpectedNull("type", "type",
                            reader)
                    }
                }
                2 -> {
                    lengthValue = lengthAdapter.fromJson(reader)
                    if (lengthValue == null) {
                        throw MoshiUtil.unexpectedNull("length",
                            "length", reader)
                    }
                }
                -1 -> {
                    // The unknown key and its whole value, nested or not, are consumed so the loop
                    // resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Presence checks run only after the object is closed, in the order body, type, length, so
        // content missing both type and length reports type.
        reader.endObject()
        if (bodyValue == null) {
            throw MoshiUtil.missingProperty("body", "body", reader)
        }
        if (typeValue == null) {
            throw MoshiUtil.missingProperty("type", "type", reader)
        }
        if (lengthValue == null) {
            throw MoshiUtil.missingProperty("length", "length",
                reader)
        }
        return RoomInviteResponseContent(
            body = bodyValue,
            type = typeValue,
            length = lengthValue
        )
    }

    /**
     * Passing null throws; wrapping with nullSafe() is the way to allow it. Output is always body,
     * type, length in that order.
     */
    override fun toJson(writer: JsonWriter, content: RoomInviteResponseContent?) {
        if (content == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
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
