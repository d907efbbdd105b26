/*
 * Converts CallLeaveEventBody to and from a JSON object whose only key is callId. Reading ignores
 * any other key and fails if callId is missing or null, while writing emits just that key.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CallLeaveEventBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CallLeaveEventBody>() {
    private val options = JsonReader.Options.of("callId")

    private val callIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "callId")

    override fun toJson(writer: JsonWriter, value: CallLeaveEventBody?) {
        writeBody(writer, value)
    }

    override fun fromJson(reader: JsonReader): CallLeaveEventBody {
        reader.beginObject()
        var callId: String? = null
        // If callId repeats, the last value is kept; every other key has its name and value
        // skipped.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> callId = callIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("callId", "callId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CallLeaveEventBody(
            callId = callId ?: throw Util.missingProperty("callId", "callId", reader)
        )
    }

    fun writeBody(writer: JsonWriter, body: CallLeaveEventBody?) {
        // toJson calls this directly, so a null body fails unless the adapter is wrapped with
        // nullSafe.
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("callId")
        callIdAdapter.toJson(writer, body.callId)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 40 matches the length of the built string.
        return buildString(40) {
            append("GeneratedJsonAdapter(")
            append("CallLeaveEventBody")
            append(')')
        }
    }
}
