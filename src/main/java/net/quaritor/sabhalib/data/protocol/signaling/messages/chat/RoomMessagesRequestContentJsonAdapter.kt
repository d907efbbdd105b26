/*
 * Converts RoomMessagesRequestContent to and from a JSON object with the keys body, type and
 * length. fromJson decodes the known keys with delegate adapters, ignores others, and builds the
 * object directly since every property is required. toJson writes the three keys in that order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.chat.data.GetMessagesRequestPayload
import com.squareup.moshi.internal.Util as MoshiUtil

class RoomMessagesRequestContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomMessagesRequestContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "body",
        "type",
        "length",
    )

    /**
     * How the body is encoded and decoded is up to whichever adapter Moshi supplies for
     * GetMessagesRequestPayload.
     */
    private val bodyAdapter: JsonAdapter<GetMessagesRequestPayload> =
        moshi.adapter(GetMessagesRequestPayload::class.java, emptySet(), "body")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "length")

    override fun fromJson(reader: JsonReader): RoomMessagesRequestContent {
        var bodyVar: GetMessagesRequestPayload? = null
        var typeVar: String? = null
        var lengthVar: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Drops unknown keys together with their values.
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null throws unexpectedNull, and if a key repeats, the last value wins.
                0 -> bodyVar = bodyAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("body", "body", reader)

                1 -> typeVar = stringAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("type", "type", reader)

                2 -> lengthVar = intAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("length", "length", reader)
            }
        }
        reader.endObject()
        // Each absent key throws missingProperty, checked in body, type, length order.
        return RoomMessagesRequestContent(
            bodyVar ?: throw MoshiUtil.missingProperty("body", "body", reader),
            typeVar ?: throw MoshiUtil.missingProperty("type", "type", reader),
            lengthVar ?: throw MoshiUtil.missingProperty("length", "length", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoomMessagesRequestContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // length is written exactly as stored, and nothing here checks it against the body.
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, value_.body)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("length")
        intAdapter.toJson(writer, value_.length)
        writer.endObject()
    }

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("RoomMessagesRequestContent").append(')')
    }
}
