/*
 * Converts RoomInviteRequestContent to and from a JSON object with the keys body, type and length,
 * and nests the body through the adapter Moshi supplies for RoomInviteRequestBody. No property has
 * a default, so fromJson needs no bitmask or reflection. It reads every key and then calls the
 * constructor directly, failing if any key was missing or null.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RoomInviteRequestContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomInviteRequestContent>() {

    /**
     * The order gives the indices 0 to 2 matched by the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "body",
        "type",
        "length",
    )

    private val bodyAdapter: JsonAdapter<RoomInviteRequestBody> =
        moshi.adapter(RoomInviteRequestBody::class.java, emptySet(), "body")

    private val typeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val lengthAdapter: JsonAdapter<Int> =
        moshi.adapter(java.lang.Integer.TYPE, emptySet(), "length")

    /**
     * Unknown keys are skipped together with their values, and a repeated key overwrites its
     * earlier value.
     */
    override fun fromJson(reader: JsonReader): RoomInviteRequestContent {
        var body: RoomInviteRequestBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null value fails immediately through unexpectedNull instead of being
                    // treated as absent.
                    body = bodyAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "body",
                        "body",
                        reader,
                    )
                }

                1 -> {
                    type = typeAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "type",
                        "type",
                        reader,
                    )
                }

                2 -> {
                    length = lengthAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "length",
                        "length",
                        reader,
                    )
                }
            }
        }
        reader.endObject()
        // Runs after endObject, so a missing key is reported only once the whole object is
        // consumed; the checks run in the order body, type, length, so the first missing one in
        // that order is named.
        return RoomInviteRequestContent(
            body = body ?: throw missingProperty("body", "body", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            length = length ?: throw missingProperty("length", "length", reader),
        )
    }

    override fun toJson(writer: JsonWriter, content: RoomInviteRequestContent?) {
        if (content == null) {
            // Refuses null; callers must wrap this adapter with nullSafe() to write a JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, content.body)
        writer.name("type")
        typeAdapter.toJson(writer, content.type)
        writer.name("length")
        lengthAdapter.toJson(writer, content.length)
        writer.endObject()
    }

    /**
     * 46 is the exact length of the result: 21 + 24 + 1 characters.
     */
    override fun toString(): String =
        buildString(46) {
            append("GeneratedJsonAdapter(").append("RoomInviteRequestContent").append(')')
        }
}
