/*
 * Converts SupportSubmitRequestBody to and from a JSON object with the keys "queueId" and "type".
 * fromJson matches each name against a two-entry options table, then parses "queueId" with an Int
 * adapter and "type" with the SupportType adapter Moshi provides. It skips unknown names and
 * requires both keys before building the body. toJson always writes both keys, "queueId" first.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.SupportType

public class SupportSubmitRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupportSubmitRequestBody>() {
    /**
     * The order here sets the selectName results, 0 for "queueId" and 1 for "type".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("queueId", "type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "queueId")

    private val typeAdapter: JsonAdapter<SupportType> =
        moshi.adapter(SupportType::class.java, emptySet(), "type")

    public override fun fromJson(reader: JsonReader): SupportSubmitRequestBody {
        var queueId: Int? = null
        var type: SupportType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null queueId fails here instead of defaulting to 0, because the field is a
                // non-null Int.
                0 -> queueId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("queueId",
                        "queueId", reader)
                // Whether an unrecognised type string is accepted depends on the SupportType
                // adapter Moshi returns, not on this class.
                1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value of an unknown key, nested objects
                    // included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Input of {"queueId": 3} fails here with a missing-property error for "type".
        return SupportSubmitRequestBody(
            queueId = queueId ?: throw Util.missingProperty("queueId", "queueId", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: SupportSubmitRequestBody?): Unit {
        if (value == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("queueId")
        intAdapter.toJson(writer, value?.queueId)
        writer.name("type")
        typeAdapter.toJson(writer, value?.type)
        writer.endObject()
    }

    /**
     * The capacity 46 is 21 characters of prefix, 24 of "SupportSubmitRequestBody" and 1 closing
     * parenthesis.
     */
    public override fun toString(): String = buildString (46) {
        append("GeneratedJsonAdapter(").append("SupportSubmitRequestBody").append(')')
    }
}
