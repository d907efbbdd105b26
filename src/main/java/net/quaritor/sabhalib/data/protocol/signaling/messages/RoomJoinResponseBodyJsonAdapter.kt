/*
 * Converts RoomJoinResponseBody to and from JSON, with all three keys optional. fromJson leaves
 * any absent or null key as null and never throws for a missing one. toJson writes all three keys
 * in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.util.Objects

import kotlin.collections.emptySet

class RoomJoinResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<RoomJoinResponseBody>() {
    /**
     * Positions 0, 1 and 2 here are the values selectName returns to the when branches below.
     */
    private val options = JsonReader.Options.of("accepted", "roomId", "details")

    /**
     * javaObjectType requests the boxed Boolean adapter, which accepts JSON null where the
     * primitive one would not.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "accepted")
    /**
     * This adapter is shared by roomId and details.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "roomId")

    /**
     * 42 is the exact result length: the 21-character prefix, plus the 20-character class name,
     * plus 1 for the parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(")
        append("RoomJoinResponseBody")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RoomJoinResponseBody {
        var accepted: Boolean? = null
        var roomId: String? = null
        var details: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> accepted = nullableBooleanAdapter.fromJson(reader)
                1 -> roomId = nullableStringAdapter.fromJson(reader)
                2 -> details = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    // Unknown keys and their values are skipped rather than rejected.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RoomJoinResponseBody(
            accepted = accepted,
            roomId = roomId,
            details = details
        )
    }

    override fun toJson(writer: JsonWriter, body: RoomJoinResponseBody?) {
        Objects.requireNonNull(body, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("accepted")
        nullableBooleanAdapter.toJson(writer, body!!.accepted)
        writer.name("roomId")
        nullableStringAdapter.toJson(writer, body.roomId)
        writer.name("details")
        nullableStringAdapter.toJson(writer, body.details)
        writer.endObject()
    }
}
