/*
 * Converts RoomUsersEventContent to and from a JSON object with keys body, type and length,
 * handing body to the RoomUsersEventBody adapter that Moshi supplies. No property has a default,
 * so fromJson needs no mask. All three keys are required, and any gap throws once the object is
 * closed.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

@Suppress("unused", "UNCHECKED_CAST")
public class RoomUsersEventContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomUsersEventContent>() {
    /**
     * selectName maps 0 to body, 1 to type and 2 to length, as the when branches below expect.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<RoomUsersEventBody> =
        moshi.adapter<RoomUsersEventBody>(RoomUsersEventBody::class.java, emptySet(),
        "body")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "type")

    /**
     * Uses the reader's int parsing, so a number that is not an exact int fails rather than being
     * truncated.
     */
    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "length")

    public override fun fromJson(reader: JsonReader): RoomUsersEventContent {
        var body: RoomUsersEventBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their value, nested or not, so extra
                    // fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // JSON null throws here at once; a key seen twice keeps its last value.
                0 -> body = bodyAdapter.fromJson(reader) ?: throw unexpectedNull("body",
                        "body", reader)
                1 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type",
                        "type", reader)
                2 -> length = lengthAdapter.fromJson(reader) ?: throw unexpectedNull("length",
                        "length", reader)
            }
        }
        reader.endObject()
        // Each absent key throws a missingProperty error that names it, so an object with only
        // body and type fails on length.
        return RoomUsersEventContent(
            body = body ?: throw missingProperty("body", "body", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            length = length ?: throw missingProperty("length", "length", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: RoomUsersEventContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, value_.body)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("length")
        lengthAdapter.toJson(writer, value_.length)
        writer.endObject()
    }

    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("RoomUsersEventContent").append(')') }
}
