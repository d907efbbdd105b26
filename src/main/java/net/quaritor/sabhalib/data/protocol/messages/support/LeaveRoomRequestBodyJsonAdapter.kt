/*
 * Converts the body of a leave-room request, an object with one required string roomId, to and
 * from LeaveRoomRequestBody. Unknown keys are skipped on read, and only roomId is written.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LeaveRoomRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<LeaveRoomRequestBody>() {
	private val options: JsonReader.Options = JsonReader.Options.of("roomId")

	private val roomIdAdapter: JsonAdapter<String> =
		moshi.adapter(String::class.java, emptySet(), "roomId")

	override fun fromJson(reader: JsonReader): LeaveRoomRequestBody {
		var roomId: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// An empty string passes; this check rejects only JSON null.
				0 -> roomId = roomIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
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
		// With no roomId key at all, construction throws missingProperty naming roomId.
		return LeaveRoomRequestBody(
			roomId ?: throw Util.missingProperty("roomId", "roomId", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: LeaveRoomRequestBody?) {
		if (value == null) throw NullPointerException(
			"value_ was null! Wrap in .nullSafe() to write nullable values."
		)
		writer.beginObject()
		writer.name("roomId")
		roomIdAdapter.toJson(writer, value.roomId)
		writer.endObject()
	}

	override fun toString(): String {
		// Capacity 42 equals 21 + 20 + 1 characters.
		return buildString(42) {
			append("GeneratedJsonAdapter(").append("LeaveRoomRequestBody").append(')')
		}
	}
}
