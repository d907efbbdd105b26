/*
 * Reads and writes SetupResponseContent JSON with Moshi, passing the nested body to whatever
 * adapter Moshi supplies for SetupResponseBody. fromJson accepts keys in any order and skips
 * unknown ones. It rejects a null or missing body, type or length. toJson writes all three
 * properties in that order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil

class SetupResponseContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetupResponseContent>() {
    /**
     * Order matters: selectName returns 0 for body, 1 for type and 2 for length, matching the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")
    private val setupResponseBodyAdapter: JsonAdapter<SetupResponseBody> =
        moshi.adapter(SetupResponseBody::class.java, emptySet(), "body")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "length")

    override fun fromJson(reader: JsonReader): SetupResponseContent {
        var body: SetupResponseBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Repeated keys are not rejected; a later value overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> body = setupResponseBodyAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("body",
                    "body", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type",
                    reader)
                2 -> length = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("length", "length",
                    reader)
            }
        }
        reader.endObject()
        // Each property must have appeared; for example, an object holding only body and type
        // throws missingProperty for length.
        return SetupResponseContent(
            body ?: throw MoshiUtil.missingProperty("body", "body", reader),
            type ?: throw MoshiUtil.missingProperty("type", "type", reader),
            length ?: throw MoshiUtil.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SetupResponseContent?) {
        // A null value is refused rather than written as JSON null; callers that need null use the
        // nullSafe wrapper the message names.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        setupResponseBodyAdapter.toJson(writer, value.body)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("length")
        intAdapter.toJson(writer, value.length)
        writer.endObject()
    }

    /**
     * The capacity 42 is the exact length of "GeneratedJsonAdapter(SetupResponseContent)".
     */
    override fun toString(): String =
        buildString(42) {
            append("GeneratedJsonAdapter")
            append('(').append("SetupResponseContent").append(')')
        }
}
