/*
 * Reads and writes SabhaTrackJson as a JSON object with four keys: strings for id, kind and
 * sourceType, and an int for state. Parsing reads each known name through the shared string or int
 * adapter and skips unknown names. The object is built only after the closing brace is consumed.
 * All four fields are required, so no mask or defaults constructor is used, and writing emits the
 * four keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SabhaTrackJsonJsonAdapter(moshi: Moshi) : JsonAdapter<SabhaTrackJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "kind", "sourceType", "state")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "state")

    override fun toJson(writer: JsonWriter, value: SabhaTrackJson?) {
        writeTrack(writer, value)
    }

    override fun fromJson(reader: JsonReader): SabhaTrackJson {
        var id: String? = null
        var kind: String? = null
        var sourceType: String? = null
        // Nullable holders tell a key that was never seen from one that was read, and if a key
        // repeats, the later value wins.
        var state: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any of the four keys throws unexpectedNull
                // immediately, before the object is finished.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind", reader)
                2 -> sourceType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sourceType", "sourceType", reader)

                3 -> state = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are checked in argument order, so when both id and kind are missing, the
        // error names id.
        return SabhaTrackJson(
            id ?: throw Util.missingProperty("id", "id", reader),
            kind ?: throw Util.missingProperty("kind", "kind", reader),
            sourceType ?: throw Util.missingProperty("sourceType", "sourceType", reader),
            state ?: throw Util.missingProperty("state", "state", reader)
        )
    }

    fun writeTrack(writer: JsonWriter, json: SabhaTrackJson?) {
        // A null value throws instead of being written as JSON null, which matches the nullSafe
        // convention for Moshi adapters.
        if (json == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, json.id)
        writer.name("kind")
        stringAdapter.toJson(writer, json.kind)
        writer.name("sourceType")
        stringAdapter.toJson(writer, json.sourceType)
        writer.name("state")
        intAdapter.toJson(writer, json.state)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter")
        append('(')
        append("SabhaTrackJson")
        append(')')
    }
}
