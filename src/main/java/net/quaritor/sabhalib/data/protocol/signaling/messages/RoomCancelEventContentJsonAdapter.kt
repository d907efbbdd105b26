/*
 * Reads and writes room-cancel event content, an object holding a nested body, a type string and
 * an integer length. The body is delegated to whatever adapter the Moshi instance supplies for
 * RoomCancelEventBody, so parsing descends into that adapter's fromJson on the same reader. All
 * three keys are required and non-null, and unknown keys are skipped.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as MoshiUtil

class RoomCancelEventContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomCancelEventContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")
    /**
     * Looked up once at construction, so Moshi must be able to supply a RoomCancelEventBody
     * adapter when this adapter is created.
     */
    private val rceBodyAdapter: JsonAdapter<RoomCancelEventBody> = moshi.adapter(RoomCancelEventBody::class.java, emptySet(), "body")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "length")

    override fun fromJson(reader: JsonReader): RoomCancelEventContent {
        var body: RoomCancelEventBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The body adapter consumes the whole nested object, leaving the reader at the
                // next key of this object.
                0 -> body = rceBodyAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("body", "body", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type", reader)
                2 -> length = nullableIntAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("length", "length", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example {"body":{"transactionId":5},"type":"x"} reaches here with length still null
        // and throws a missing-property error for length.
        return RoomCancelEventContent(
            body = body ?: throw MoshiUtil.missingProperty("body", "body", reader),
            type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
            length = length ?: throw MoshiUtil.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RoomCancelEventContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        rceBodyAdapter.toJson(writer, value.body)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("length")
        nullableIntAdapter.toJson(writer, value.length)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RoomCancelEventContent)"
}
