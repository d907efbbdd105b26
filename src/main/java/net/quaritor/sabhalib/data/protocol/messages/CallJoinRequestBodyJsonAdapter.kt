/*
 * Converts CallJoinRequestBody to and from a JSON object with the single key callId, which is
 * required and must not be null; unknown keys are skipped on read, and toJson writes only callId.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [CallJoinRequestBody].
 *
 * @see CallJoinRequest
 */
internal class CallJoinRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CallJoinRequestBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("callId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "callId")

    override fun fromJson(reader: JsonReader): CallJoinRequestBody {
        reader.beginObject()
        var callId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null fails here, while a missing key is caught after the object is
                // closed.
                0 -> callId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("callId", "callId", reader)
            }
        }
        reader.endObject()

        // This check runs after endObject, so the whole object is consumed before the error is
        // raised with the reader's path.
        if (callId == null) {
            throw Util.missingProperty("callId", "callId", reader)
        }

        return CallJoinRequestBody(callId)
    }

    override fun toJson(writer: JsonWriter, value_: CallJoinRequestBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("callId")
        stringAdapter.toJson(writer, value_.callId)
        writer.endObject()
    }

    /**
     * 41 is the exact result length: 21 prefix characters, 19 for the type name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CallJoinRequestBody").append(')')
    }
}
