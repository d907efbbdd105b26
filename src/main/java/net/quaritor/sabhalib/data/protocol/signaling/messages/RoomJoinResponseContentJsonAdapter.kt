/*
 * Converts RoomJoinResponseContent to and from JSON with three required keys. The body key is
 * decoded by the nested RoomJoinResponseBody adapter, while type and length are read as a string
 * and an int. fromJson throws on an explicit null as it reads each key, and throws a
 * missing-property error after the object closes if a key never appeared.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.util.Objects

import kotlin.collections.emptySet

import com.squareup.moshi.internal.Util as MoshiUtil

class RoomJoinResponseContentJsonAdapter(moshi: Moshi) : JsonAdapter<RoomJoinResponseContent>() {

    /**
     * Indices 0 to 2 match the when branches in fromJson.
     */
    private val options = JsonReader.Options.of("body", "type", "length")

    private val nullableRoomJoinResponseBodyAdapter: JsonAdapter<RoomJoinResponseBody> =
        moshi.adapter(RoomJoinResponseBody::class.java, emptySet(), "body")
    private val nonNullStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * javaPrimitiveType requests the adapter for primitive int, matching the non-null length
     * property.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "length")

    /**
     * 45 is the exact result length: 21 for the prefix, 23 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(")
        append("RoomJoinResponseContent")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RoomJoinResponseContent {
        var body: RoomJoinResponseBody? = null
        var type: String? = null
        // The local is boxed so that null can mean the key has not been seen yet.
        var length: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    body = nullableRoomJoinResponseBodyAdapter.fromJson(reader)
                    if (body == null) {
                        throw MoshiUtil.unexpectedNull("body", "body", reader)
                    }
                }

                1 -> {
                    type = nonNullStringAdapter.fromJson(reader)
                    if (type == null) {
                        throw MoshiUtil.unexpectedNull("type", "type", reader)
                    }
                }

                2 -> {
                    length = intAdapter.fromJson(reader)
                    if (length == null) {
                        throw MoshiUtil.unexpectedNull("length", "length", reader)
                    }
                }

                -1 -> {
                    reader.skipName()
                    // This skips an unknown key's value after skipName has consumed the key
                    // itself.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each elvis throws if its key never appeared; they run in argument order, so body is
        // reported before type and length.
        return RoomJoinResponseContent(
            body = body ?: throw MoshiUtil.missingProperty("body", "body", reader),
            type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
            length = length ?: throw MoshiUtil.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, content: RoomJoinResponseContent?) {
        // Null input throws NullPointerException; callers wanting JSON null must wrap this adapter
        // with nullSafe().
        Objects.requireNonNull(content, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("body")
        nullableRoomJoinResponseBodyAdapter.toJson(writer, content!!.body)
        writer.name("type")
        nonNullStringAdapter.toJson(writer, content.type)
        writer.name("length")
        intAdapter.toJson(writer, content.length)
        writer.endObject()
    }
}
