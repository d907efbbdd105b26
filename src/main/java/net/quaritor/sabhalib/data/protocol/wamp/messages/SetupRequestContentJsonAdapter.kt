/*
 * Converts SetupRequestContent to and from a JSON object with Moshi, using field adapters obtained
 * once from the Moshi instance at construction. Reading walks the object's names, matches each
 * against a fixed option table by index, and rejects an explicit JSON null as soon as it is read.
 * A field that is missing is only detected after the object closes. Writing emits all three fields
 * in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SetupRequestContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetupRequestContent>() {
    /**
     * The option indices must match the when branches in fromJson: 0 is body, 1 is type and 2 is
     * length.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    /**
     * Requested as a parameterized List of Any, so body elements are decoded by whatever adapter
     * Moshi supplies for untyped values.
     */
    private val listOfAnyAdapter: JsonAdapter<List<Any>> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, Any::class.java), emptySet(), "body")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "length")

    override fun fromJson(reader: JsonReader): SetupRequestContent {
        var body: List<Any>? = null
        var type: String? = null
        var length: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for names not in options. If a name is repeated, the later
            // value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> body = listOfAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length", "length", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field absent from the JSON is still null here and throws missingProperty, so all three
        // are required even though explicit nulls were already refused.
        return SetupRequestContent(
            body = body ?: throw Util.missingProperty("body", "body", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            length = length ?: throw Util.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SetupRequestContent?) {
        // Null is refused rather than written as JSON null. Callers that need nulls must wrap the
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        listOfAnyAdapter.toJson(writer, value.body)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("length")
        intAdapter.toJson(writer, value.length)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SetupRequestContent)"
}
