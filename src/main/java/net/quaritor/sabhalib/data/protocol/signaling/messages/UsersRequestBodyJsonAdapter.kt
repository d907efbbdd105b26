/*
 * Reads and writes UsersRequestBody as a JSON object holding a single ids array of strings. The
 * list adapter comes from Moshi through a parameterized List<String> type. Unknown keys are
 * skipped. An absent or null ids fails the read, while an empty array is accepted.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class UsersRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UsersRequestBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ids")

    /**
     * Types.newParameterizedType keeps the String element type, so Moshi can resolve a list
     * adapter for it.
     */
    private val idsAdapter: JsonAdapter<List<String>> =
        moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
            kotlin.collections.emptySet(), "ids")

    override fun fromJson(reader: JsonReader): UsersRequestBody {
        var ids: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ids = idsAdapter.fromJson(reader) ?: throw unexpectedNull("ids", "ids",
                    reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UsersRequestBody(
            ids = ids ?: throw missingProperty("ids", "ids", reader)
        )
    }

    /**
     * A null value throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: UsersRequestBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ids")
        idsAdapter.toJson(writer, value_.ids)
        writer.endObject()
    }

    /**
     * The 38 is only an initial capacity hint.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("UsersRequestBody").append(')')
    }
}
