/*
 * Converts the content object of a room-updated event, made of a nested body, a type string and an
 * integer length. fromJson passes the body to the adapter Moshi supplies for RoomUpdatedEventBody,
 * so the nested key rules and errors come from that adapter. All three keys are required. toJson
 * writes body, type and length in that order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as MoshiUtil

/**
 * JSON adapter for [RoomUpdatedEventContent].
 *
 * Generated adapter for serializing and deserializing [RoomUpdatedEventContent] to/from JSON.
 */
internal class RoomUpdatedEventContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomUpdatedEventContent>() {

    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")
    private val bodyAdapter: JsonAdapter<RoomUpdatedEventBody> = moshi.adapter(
        RoomUpdatedEventBody::class.java, emptySet(), "body"
    )
    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * javaPrimitiveType asks Moshi for the primitive int adapter, which reads the JSON number as
     * an int.
     */
    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "length")

    override fun fromJson(reader: JsonReader): RoomUpdatedEventContent {
        var body: RoomUpdatedEventBody? = null
        var type: String? = null
        var length: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order. For example, {"length":12,"body":{...},"type":"text"}
            // fills case 2, then case 0, then case 1.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Failures inside the nested body, such as a missing roomId, propagate from
                    // here and abort this read too.
                    body = bodyAdapter.fromJson(reader)
                    if (body == null) {
                        throw MoshiUtil.unexpectedNull("body", "body", reader)
                    }
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw MoshiUtil.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    length = lengthAdapter.fromJson(reader)
                    if (length == null) {
                        throw MoshiUtil.unexpectedNull("length", "length", reader)
                    }
                }
            }
        }
        reader.endObject()

        // An absent body, type or length each throws, checked in that order, so only the first
        // missing key is reported.
        if (body == null) {
            throw MoshiUtil.missingProperty("body", "body", reader)
        }
        if (type == null) {
            throw MoshiUtil.missingProperty("type", "type", reader)
        }
        if (length == null) {
            throw MoshiUtil.missingProperty("length", "length", reader)
        }

        // length is not compared with body or type, so whatever number was read is stored as it
        // is.
        return RoomUpdatedEventContent(body = body, type = type, length = length)
    }

    override fun toJson(writer: JsonWriter, value: RoomUpdatedEventContent?) {
        // A null value throws rather than producing a JSON null. Wrap this adapter with nullSafe()
        // where nulls must be written.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("length")
        lengthAdapter.toJson(writer, value.length)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RoomUpdatedEventContent)"
}
