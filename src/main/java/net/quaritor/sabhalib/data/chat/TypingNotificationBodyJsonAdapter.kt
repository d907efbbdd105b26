/*
 * Converts TypingNotificationBody to and from a JSON object with three required keys, type, roomId
 * and src, through Moshi delegate adapters obtained at construction. fromJson collects values by
 * option index and builds the body after the object closes, and toJson writes the keys in the same
 * order.
 */
package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class TypingNotificationBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TypingNotificationBody>() {
    /**
     * selectName returns 0 for type, 1 for roomId and 2 for src, and the when branches depend on
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "roomId", "src")

    private val groupTypeBodyAdapter: JsonAdapter<GroupTypeBody> =
            moshi.adapter<GroupTypeBody>(GroupTypeBody::class.java, emptySet(), "type")

    /**
     * One String adapter serves both roomId and src.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "roomId")

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): TypingNotificationBody {
        var type: GroupTypeBody? = null
        var roomId: String? = null
        var src: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are consumed and ignored, so extra fields in a notification do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> type = groupTypeBodyAdapter.fromJson(reader) ?:
                        throw unexpectedNull("type", "type", reader)
                1 -> roomId = stringAdapter.fromJson(reader) ?:
                        throw unexpectedNull("roomId", "roomId", reader)
                2 -> src = stringAdapter.fromJson(reader) ?:
                        throw unexpectedNull("src", "src", reader)
            }
        }
        reader.endObject()
        // A key that was present with a null value already failed in the loop, so a null here
        // means the key never appeared.
        return TypingNotificationBody(
            type = type ?: throw missingProperty("type", "type", reader),
            roomId = roomId ?: throw missingProperty("roomId", "roomId", reader),
            src = src ?: throw missingProperty("src", "src", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TypingNotificationBody?) {
        // Writing a null body throws; wrap with nullSafe() to emit null.
        if (value_ == null) {
            throw
                    NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        groupTypeBodyAdapter.toJson(writer, value_.type)
        writer.name("roomId")
        stringAdapter.toJson(writer, value_.roomId)
        writer.name("src")
        stringAdapter.toJson(writer, value_.src)
        writer.endObject()
    }

    /**
     * 44 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(")
        append("TypingNotificationBody")
        append(')')
    }
}
