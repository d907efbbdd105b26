/*
 * Converts RegisteredUsersContent to and from a JSON object with the keys "body", "type" and
 * "length", and hands the nested body to whatever adapter Moshi resolves for RegisteredUsersBody.
 * None of the three parameters has a default, so fromJson needs no mask or synthetic constructor.
 * Each key must be present and non-null, and any other key is skipped with its value.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegisteredUsersContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RegisteredUsersContent>() {
    /**
     * selectName returns 0, 1 or 2 in this order, matching the cases in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<RegisteredUsersBody> =
        moshi.adapter(RegisteredUsersBody::class.java, emptySet(), "body")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "length")

    override fun fromJson(reader: JsonReader): RegisteredUsersContent {
        var body: RegisteredUsersBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    body = bodyAdapter.fromJson(reader)
                    if (body == null) {
                        throw Util.unexpectedNull("body", "body", reader)
                    }
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    length = lengthAdapter.fromJson(reader)
                    if (length == null) {
                        // A JSON null for length is rejected here, so the Int is never left unset
                        // by a null.
                        throw Util.unexpectedNull("length", "length", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run only after the whole object is consumed and in parameter order, so an
        // object with none of the keys reports "body".
        if (body == null) {
            throw Util.missingProperty("body", "body", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (length == null) {
            throw Util.missingProperty("length", "length", reader)
        }
        return RegisteredUsersContent(body, type, length)
    }

    override fun toJson(writer: JsonWriter, content: RegisteredUsersContent?) {
        if (content == null) {
            // Null input throws; wrapping with nullSafe() writes JSON null instead.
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

    /**
     * 44 equals 21 + 22 + 1, the exact result length.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("RegisteredUsersContent").append(')')
    }
}
