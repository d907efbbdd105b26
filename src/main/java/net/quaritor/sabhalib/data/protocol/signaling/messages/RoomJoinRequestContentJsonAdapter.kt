/*
 * Converts RoomJoinRequestContent to and from a JSON object with the keys body, type and length.
 * Each value goes through an adapter obtained from the Moshi instance passed to the constructor.
 * Reading collects the three fields, in any order, into nullable locals and skips unknown keys. It
 * builds the object only after that, so a missing field or an explicit null fails with an error
 * naming the field. Writing always emits all three keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as MoshiUtil

class RoomJoinRequestContentJsonAdapter(moshi: Moshi) : JsonAdapter<RoomJoinRequestContent>() {

    /**
     * selectName in fromJson returns these positions: 0 is body, 1 is type and 2 is length.
     * Reordering the names requires changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<RoomJoinRequestBody> = moshi.adapter(
        RoomJoinRequestBody::class.java,
        emptySet(), "body"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "type"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "length"
    )

    override fun fromJson(reader: JsonReader): RoomJoinRequestContent {
        var body: RoomJoinRequestBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and an unknown key yields -1.
            when (reader.selectName(options)) {
                0 -> body = bodyAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("body", "body", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type", reader)
                2 -> length = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("length", "length", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after the whole object has been consumed, so the reader is
        // already past the closing brace when a missing field is reported.
        return RoomJoinRequestContent(
            body = body ?: throw MoshiUtil.missingProperty("body", "body", reader),
            type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
            length = length ?: throw MoshiUtil.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, content: RoomJoinRequestContent?) {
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

    override fun toString(): String{
		return StringBuilder(44)
            		.append("GeneratedJsonAdapter(")
            		.append("RoomJoinRequestContent")
            		.append(')')
            		.toString()
	}
}
