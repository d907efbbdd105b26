/*
 * Reads and writes the body object of a room-updated event, which holds a room id and an activity
 * time, both as JSON strings. fromJson accepts the two keys in any order and skips any others.
 * toJson writes them back as roomId, then activityTime.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as MoshiUtil

/**
 * JSON adapter for [RoomUpdatedEventBody].
 *
 * Generated adapter for serializing and deserializing [RoomUpdatedEventBody] to/from JSON.
 */
internal class RoomUpdatedEventBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomUpdatedEventBody>() {

    private val options: JsonReader.Options = JsonReader.Options.of("roomId", "activityTime")
    /**
     * A single String delegate reads both fields. The "roomId" argument does not bind it to that
     * key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "roomId")

    override fun fromJson(reader: JsonReader): RoomUpdatedEventBody {
        var roomId: String? = null
        var activityTime: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For {"activityTime":"t","roomId":"r","x":1}, case 1 stores "t", case 0 stores "r",
            // and case -1 skips x and its value, giving roomId "r".
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    roomId = stringAdapter.fromJson(reader)
                    // A JSON null for either key is rejected at the point where it is read. No
                    // check is made on the content of the strings.
                    if (roomId == null) {
                        throw MoshiUtil.unexpectedNull("roomId", "roomId", reader)
                    }
                }
                1 -> {
                    activityTime = stringAdapter.fromJson(reader)
                    if (activityTime == null) {
                        throw MoshiUtil.unexpectedNull("activityTime", "activityTime", reader)
                    }
                }
            }
        }
        reader.endObject()

        // Missing keys are detected only after the closing brace, and the first missing one in
        // field order is reported.
        if (roomId == null) {
            throw MoshiUtil.missingProperty("roomId", "roomId", reader)
        }
        if (activityTime == null) {
            throw MoshiUtil.missingProperty("activityTime", "activityTime", reader)
        }

        return RoomUpdatedEventBody(roomId = roomId, activityTime = activityTime)
    }

    override fun toJson(writer: JsonWriter, value: RoomUpdatedEventBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        stringAdapter.toJson(writer, value.roomId)
        writer.name("activityTime")
        stringAdapter.toJson(writer, value.activityTime)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RoomUpdatedEventBody)"
}
