/*
 * Maps the single-key JSON object {"roomId": ...} to RoomExitEventBody and back. Other keys are
 * skipped when reading, and a missing or null roomId makes fromJson throw.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [RoomExitEventBody].
 */
class RoomExitEventBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomExitEventBody>() {

    /**
     * selectName returns 0 for "roomId" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roomId")

    private val roomIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "roomId")

    override fun fromJson(
        reader: JsonReader
    ): RoomExitEventBody {
        var roomId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> roomId =
                    roomIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "roomId",
                        "roomId",
                        reader
                    )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Reached only after the closing brace. An empty object {} fails here with a
        // missing-property error.
        return RoomExitEventBody(
            roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        body: RoomExitEventBody?
    ) {
        // A null body is refused. Wrap the adapter with nullSafe() to write null.
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        roomIdAdapter.toJson(writer, body.roomId)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(RoomExitEventBody)"
}
