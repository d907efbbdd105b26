/*
 * Converts CallExitEventBody to and from a JSON object holding the two required strings roomId and
 * callId, both read and written through one string adapter.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class CallExitEventBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallExitEventBody>() {
    /**
     * Index 0 is roomId and 1 is callId, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roomId", "callId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "roomId")

    override fun fromJson(reader: JsonReader): CallExitEventBody {
        var roomId: String? = null
        var callId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unrecognised keys yield -1 and are skipped together with their values; repeated keys
            // keep the last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId", "roomId", reader)
                }

                1 -> {
                    callId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("callId", "callId", reader)
                }
            }
        }
        reader.endObject()
        // Either key missing throws missingProperty after endObject, so {"roomId":"r"} fails on
        // callId. An explicit null failed earlier through unexpectedNull.
        return CallExitEventBody(
            roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
            callId = callId ?: throw Util.missingProperty("callId", "callId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, body: CallExitEventBody?) {
        // Writing a null body throws instead of emitting JSON null.
        if (body == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("roomId")
        stringAdapter.toJson(writer, body.roomId)
        writer.name("callId")
        stringAdapter.toJson(writer, body.callId)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(39)
        .append("GeneratedJsonAdapter(")
        .append("CallExitEventBody")
        .append(')')
        .toString()
}
