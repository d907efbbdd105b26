/*
 * Converts RoomExitEventContent to and from a JSON object with the keys body, type and length.
 * Each value is handed to an adapter obtained from the Moshi instance that is passed in. Reading
 * collects the values in nullable locals in whatever order the keys arrive. It builds the object
 * only after the closing brace, so every key is required. Writing emits all three keys in a fixed
 * order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil

@Suppress("unused")
internal class RoomExitEventContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomExitEventContent>() {

    /**
     * The position of each name here is the index that selectName returns, so the when branches 0,
     * 1 and 2 depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<RoomExitEventBody> =
        moshi.adapter(RoomExitEventBody::class.java, emptySet(), "body")

    private val typeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val lengthAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "length")

    override fun toString(): String = "GeneratedJsonAdapter(RoomExitEventContent)"

    override fun fromJson(reader: JsonReader): RoomExitEventContent {
        var body: RoomExitEventBody? = null
        var type: String? = null
        var length: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any key fails at once with unexpectedNull, and a repeated key
                // overwrites the earlier value.
                0 -> body = bodyAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("body", "body", reader)
                1 -> type = typeAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("type", "type", reader)
                2 -> length = lengthAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("length", "length", reader)
                -1 -> {
                    // Keys not in options give -1 and are skipped together with their values, so
                    // extra fields are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are reported only here, after endObject, and the first one missing in body,
        // type, length order is the one named.
        return RoomExitEventContent(
            body = body ?: throw MoshiUtil.missingProperty("body", "body", reader),
            type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
            length = length ?: throw MoshiUtil.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RoomExitEventContent?) {
        if (value == null) throw NullPointerException("""value_ was null! Wrap in .nullSafe() to write nullable values.""")
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("length")
        lengthAdapter.toJson(writer, value.length)
        writer.endObject()
    }
}
