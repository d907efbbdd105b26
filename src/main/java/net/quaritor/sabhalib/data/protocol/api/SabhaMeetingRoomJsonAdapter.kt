/*
 * Reads and writes SabhaMeetingRoom as a JSON object with string fields id, ownerId and name.
 * fromJson matches each name against a prebuilt option list, reads every value with one shared
 * String adapter and skips unknown names. It builds the object only after the whole JSON object is
 * consumed, so all three fields must be present and non-null. toJson writes the fields back in a
 * fixed order.
 */
package net.quaritor.sabhalib.data.protocol.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class SabhaMeetingRoomJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SabhaMeetingRoom>() {
    /**
     * Indices here match the when branches in fromJson (0 id, 1 ownerId, 2 name), so any
     * reordering must keep both in step.
     */
    private val options: Options = Options.of("id", "ownerId", "name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    override fun fromJson(reader: JsonReader): SabhaMeetingRoom {
        var id: String? = null
        var ownerId: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null value fails at once, while a repeated name simply overwrites
                // the earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> ownerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ownerId", "ownerId",
                        reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed, or the reader would stay
                    // inside the unknown entry.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field that never appeared is reported as missing, which is a separate error from the
        // explicit-null one raised while reading.
        return SabhaMeetingRoom(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            ownerId = ownerId ?: throw Util.missingProperty("ownerId", "ownerId", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SabhaMeetingRoom?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("ownerId")
        stringAdapter.toJson(writer, value_.ownerId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SabhaMeetingRoom").append(')') }
}
