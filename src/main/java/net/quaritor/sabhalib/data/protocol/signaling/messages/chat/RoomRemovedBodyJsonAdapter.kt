/*
 * Converts RoomRemovedBody to and from a JSON object holding one required string key, roomId;
 * other keys are skipped on read, and reading fails if roomId is null or absent.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil

/**
 * [JsonAdapter] for [RoomRemovedBody].
 */
class RoomRemovedBodyJsonAdapter(moshi: Moshi) : JsonAdapter<RoomRemovedBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("roomId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "roomId")

    /**
     * For example, reading {"roomId":"r1","x":5} skips x and returns RoomRemovedBody("r1");
     * {"roomId":null} fails with unexpectedNull, and {} fails with missingProperty after
     * endObject.
     */
    override fun fromJson(reader: JsonReader): RoomRemovedBody {
        reader.beginObject()
        var roomId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    roomId = stringAdapter.fromJson(reader)
                    if (roomId == null) {
                        throw MoshiUtil.unexpectedNull("roomId", "roomId", reader)
                    }
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (roomId == null) {
            throw MoshiUtil.missingProperty("roomId", "roomId", reader)
        }
        return RoomRemovedBody(roomId)
    }

    /**
     * Always writes exactly one key, roomId; a null body throws instead of being written as JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, value_: RoomRemovedBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        stringAdapter.toJson(writer, value_.roomId)
        writer.endObject()
    }

    /**
     * 37 is the builder's initial capacity for the adapter's descriptive name.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("RoomRemovedBody").append(')')
    }
}
