/*
 * Converts RoomRemovedEventContent to and from a JSON object with the keys body, type and length,
 * using Moshi. The constructor gets one delegate adapter per field type from the given Moshi
 * instance. fromJson streams the object's keys and hands each known value to its delegate. It
 * builds the content only after the object is closed and all three keys were found. toJson writes
 * the three fields back in that fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil

@Suppress("unused")
class RoomRemovedEventContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomRemovedEventContent>() {
    /**
     * The positions in this list are the numbers selectName returns in fromJson, so 0 is body, 1
     * is type and 2 is length; reordering the list means reordering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "body",
        "type",
        "length"
    )

    /**
     * Delegates are looked up once per adapter instance; the last argument only names the field
     * for Moshi when it reports a failed lookup.
     */
    private val bodyAdapter: JsonAdapter<RoomRemovedBody> =
        moshi.adapter(RoomRemovedBody::class.java, emptySet(), "body")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "length")

    override fun fromJson(
        reader: JsonReader,
    ): RoomRemovedEventContent {
        // A null here means the key has not been seen yet, which lets the checks after the loop
        // tell an absent key from a present one.
        var body: RoomRemovedBody? = null
        var type: String? = null
        var length: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // object do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A repeated key is simply read again, so the last value in the object wins.
                    body = bodyAdapter.fromJson(reader)
                    // An explicit JSON null fails here at once with unexpectedNull, whereas an
                    // absent key is only reported after the loop as a missing property.
                    if (body == null) {
                        throw MoshiUtil.unexpectedNull("body", "body", reader)
                    }
                }

                1 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw MoshiUtil.unexpectedNull("type", "type", reader)
                    }
                }

                2 -> {
                    length = intAdapter.fromJson(reader)
                    if (length == null) {
                        throw MoshiUtil.unexpectedNull(
                            "length",
                            "length",
                            reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so the whole object is consumed first; if several keys
        // are absent, body is reported before type and type before length.
        if (body == null) {
            throw MoshiUtil.missingProperty(
                "body",
                "body",
                reader
            )
        }
        if (type == null) {
            throw MoshiUtil.missingProperty(
                "type",
                "type",
                reader
            )
        }
        if (length == null) {
            throw MoshiUtil.missingProperty(
                "length",
                "length",
                reader
            )
        }
        return RoomRemovedEventContent(
            body,
            type,
            length
        )
    }

    override fun toJson(
        writer: JsonWriter,
        content: RoomRemovedEventContent?,
    ) {
        // A null value can only arrive when the adapter is not wrapped by nullSafe(), which writes
        // JSON null itself, so here null is treated as an error.
        if (content == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, content.body)

        writer.name("type")
        stringAdapter.toJson(writer, content.type)

        writer.name("length")
        intAdapter.toJson(writer, content.length)

        writer.endObject()
    }

    override fun toString(): String {
        // The 45 is only the builder's starting capacity; the resulting label names this adapter
        // and its target type for logs.
        return buildString(45) {
            append("GeneratedJsonAdapter(")
                .append("RoomRemovedEventContent")
                .append(')')
        }
    }
}
