/*
 * Reads and writes IceErrorResponseBody as a JSON object with Moshi, requiring details and
 * errorCode and treating roomId as optional. It gathers the values into locals during one pass
 * over the keys and builds the body only after the object closes.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IceErrorResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<IceErrorResponseBody>() {

    private val options: JsonReader.Options = JsonReader.Options.of("details", "errorCode", "roomId")

    /**
     * Shared by details and errorCode, which are both non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "details")

    /**
     * A second String adapter kept for roomId, whose null result is accepted rather than rejected.
     */
    private val roomIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "roomId")

    /**
     * 42 is the exact result length: 21 for the prefix, 20 for the class name and one for the
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("IceErrorResponseBody").append(')')
    }

    override fun fromJson(reader: JsonReader): IceErrorResponseBody {
        var details: String? = null
        var errorCode: String? = null
        var roomId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    details = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "details", "details", reader)
                }
                1 -> {
                    errorCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "errorCode", "errorCode", reader)
                }
                // An explicit null and an absent roomId both leave it null, and neither raises an
                // error.
                2 -> roomId = roomIdAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only details and errorCode are checked for absence; roomId passes through as read.
        return IceErrorResponseBody(
            details = details ?: throw Util.missingProperty("details", "details", reader),
            errorCode = errorCode ?: throw Util.missingProperty("errorCode", "errorCode", reader),
            roomId = roomId
        )
    }

    override fun toJson(writer: JsonWriter, value: IceErrorResponseBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("details")
        stringAdapter.toJson(writer, value.details)
        writer.name("errorCode")
        stringAdapter.toJson(writer, value.errorCode)
        // The roomId key is always written, and the null case is left to roomIdAdapter.
        writer.name("roomId")
        roomIdAdapter.toJson(writer, value.roomId)
        writer.endObject()
    }
}
