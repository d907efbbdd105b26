/*
 * Reads and writes TeardownResponseContent as a JSON object with the keys type, length and body,
 * in the same pattern as the request payload adapter: each key is matched by its index, a null
 * value throws at once and a missing key throws after the object closes.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import kotlin.collections.emptySet
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class TeardownResponseContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TeardownResponseContent>() {
    /**
     * Indices 0, 1 and 2 here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "length", "body")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * A JSON number with a fractional part or outside the Int range is rejected by the reader
     * instead of being rounded.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "length")

    /**
     * Element type Any makes Moshi decode each item by its JSON kind, so numbers come back as
     * Double and objects as Map.
     */
    private val listOfAnyAdapter: JsonAdapter<List<Any>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(), "body")

    override fun fromJson(reader: JsonReader): TeardownResponseContent {
        var type: String? = null
        var length: Int? = null
        var body: List<Any>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                1 -> {
                    // length is taken as given; nothing here compares it to the size of body.
                    length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length", "length", reader)
                }
                2 -> {
                    body = listOfAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TeardownResponseContent(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            length = length ?: throw Util.missingProperty("length", "length", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TeardownResponseContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("length")
        intAdapter.toJson(writer, value.length)
        writer.name("body")
        listOfAnyAdapter.toJson(writer, value.body)
        writer.endObject()
    }

    /**
     * 45 = 21 for the prefix + 23 for the class name + 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("TeardownResponseContent").append(')')
    }
}
