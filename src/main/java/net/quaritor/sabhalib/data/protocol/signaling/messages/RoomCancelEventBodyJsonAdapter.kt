/*
 * Reads and writes a room-cancel event body, a JSON object whose only recognised key is
 * transactionId, which is required and non-null. Unknown keys are skipped on read; on write the
 * single key is always emitted and a null body is rejected.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as MoshiUtil

class RoomCancelEventBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomCancelEventBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("transactionId")
    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "transactionId")

    override fun fromJson(reader: JsonReader): RoomCancelEventBody {
        var transactionId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is transactionId; any other key gives -1, and both its name and value are
            // skipped.
            when (reader.selectName(options)) {
                0 -> transactionId = nullableIntAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("transactionId", "transactionId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A body such as {} or {"other":1} ends the loop with transactionId still null and fails
        // here with a missing-property error.
        return RoomCancelEventBody(
            transactionId = transactionId ?: throw MoshiUtil.missingProperty("transactionId", "transactionId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RoomCancelEventBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("transactionId")
        nullableIntAdapter.toJson(writer, value.transactionId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RoomCancelEventBody)"
}
