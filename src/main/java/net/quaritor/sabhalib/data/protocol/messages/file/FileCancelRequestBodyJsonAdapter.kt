/*
 * Converts FileCancelRequestBody to and from a JSON object whose only known key is "id", which
 * maps to the sessionId property. fromJson matches each name against a fixed options table and
 * reads the string through a String adapter taken from Moshi. It builds the body only after the
 * object closes. toJson writes the same single key back.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "SpellCheckingInspection")
class FileCancelRequestBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FileCancelRequestBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "sessionId")

    override fun fromJson(reader: JsonReader): FileCancelRequestBody {
        var sessionId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id fails here with unexpectedNull; if the key appears twice, the
                // last value wins.
                0 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId", "id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value lets the body carry extra keys without
                    // breaking parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without an id key reaches this point with sessionId still null and fails with
        // missingProperty.
        return FileCancelRequestBody(
            sessionId = sessionId ?: throw Util.missingProperty("sessionId", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FileCancelRequestBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.sessionId)
        writer.endObject()
    }

    /**
     * Capacity 43 is 21 + 21 + 1, the exact length of GeneratedJsonAdapter(FileCancelRequestBody).
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("FileCancelRequestBody").append(')')
    }
}
