/*
 * Reads and writes CallUsersRequestBody as a JSON object whose single recognized key is callId.
 * callId is required and has no default. fromJson therefore tracks it in a nullable local and
 * calls the constructor directly.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CallUsersRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CallUsersRequestBody>() {

    private val options = JsonReader.Options.of("callId")
    private val nullableCallIdAdapter =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "callId"
        )

    override fun fromJson(reader: JsonReader): CallUsersRequestBody {
        var callId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            when (index) {
                0 -> {
                    // A JSON null for callId fails immediately; a repeated key keeps the last
                    // value.
                    callId = nullableCallIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "callId",
                        "callId",
                        reader,
                    )
                }
                -1 -> {
                    // Other keys are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {} or {"other":1} reaches this line with callId null and throws a
        // missing-property error.
        val result = callId ?: throw Util.missingProperty("callId", "callId", reader)

        return CallUsersRequestBody(result)
    }

    /**
     * A null body throws; otherwise the object is written back with callId as its only key.
     */
    override fun toJson(writer: JsonWriter, body: CallUsersRequestBody?) {
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("callId")
        nullableCallIdAdapter.toJson(writer, body.callId)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(CallUsersRequestBody)"
}
