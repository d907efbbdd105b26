/*
 * Converts RoomCreateRequestBody to and from a JSON object whose only known key is callType, a
 * string. fromJson skips any other keys and throws if callType is null or absent. toJson writes
 * just that one key, so unknown keys read in are not kept.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomCreateRequestBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomCreateRequestBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "callType"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "callType"
    )
    /**
     * If callType appears more than once, the last value wins. An empty object ends in the
     * missing-property exception after endObject.
     */
    override fun fromJson(reader: JsonReader): RoomCreateRequestBody {
        var callType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    callType = stringAdapter.fromJson(reader)
                    if (callType == null) {
                        throw Util.unexpectedNull(
                            "callType", "callType",
                            reader
                        )
                    }
                }
                -1 -> {
                    // Both calls are needed because selectName leaves an unmatched name unread.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RoomCreateRequestBody(
            callType ?: throw Util.missingProperty("callType", "callType", reader)
        )
    }

    /**
     * A null value throws NullPointerException rather than being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: RoomCreateRequestBody?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write " +
                    "nullable values."
            )
        }
        writer.beginObject()
        writer.name("callType")
        stringAdapter.toJson(writer, value_.callType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" +
            "RoomCreateRequestBody" +
            ")"
    }
}
