/*
 * Converts a leave-room response to and from a flat JSON object of id, typ, knd and status, with
 * no body. fromJson collects the four values by key in any order and skips unknown keys. It fails
 * on any key that is null or absent. toJson writes the values back in the fixed order id, typ,
 * knd, status.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class RoomLeaveResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RoomLeaveResponse>() {
	private val options: JsonReader.Options = JsonReader.Options.of("id", "typ", "knd", "status")

	/**
	 * Shared by id and status, which are both Int.
	 */
	private val intAdapter: JsonAdapter<Int> =
		moshi.adapter(Int::class.java, emptySet(), "id")

	private val typAdapter: JsonAdapter<MessageType> =
		moshi.adapter(MessageType::class.java, emptySet(), "typ")

	private val kndAdapter: JsonAdapter<MessageKind> =
		moshi.adapter(MessageKind::class.java, emptySet(), "knd")

	override fun fromJson(reader: JsonReader): RoomLeaveResponse {
		var id: Int? = null
		var typ: MessageType? = null
		var knd: MessageKind? = null
		var status: Int? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// Here status is option 3, unlike the upload response where it is 1, so each adapter's
			// branches match only its own options list.
			when (reader.selectName(options)) {
				0 -> {
					id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"id",
						"id",
						reader
					)
				}

				1 -> {
					typ = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"typ",
						"typ",
						reader
					)
				}

				2 -> {
					knd = kndAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"knd",
						"knd",
						reader
					)
				}

				3 -> {
					// A status of 0 is a value like any other; only an absent or null key causes a
					// failure.
					status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"status",
						"status",
						reader
					)
				}

				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// The ?: checks run in argument order, so if several keys are missing the error names id
		// first.
		return RoomLeaveResponse(
			id ?: throw Util.missingProperty("id", "id", reader),
			typ ?: throw Util.missingProperty("typ", "typ", reader),
			knd ?: throw Util.missingProperty("knd", "knd", reader),
			status ?: throw Util.missingProperty("status", "status", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: RoomLeaveResponse?) {
		if (value == null) throw NullPointerException(
			"value_ was null! Wrap in .nullSafe() to write nullable values."
		)
		writer.beginObject()
		writer.name("id")
		intAdapter.toJson(writer, value.id)
		writer.name("typ")
		// typ and knd hand back typ and knd, keeping the keys symmetric with fromJson.
		typAdapter.toJson(writer, value.typ)
		writer.name("knd")
		kndAdapter.toJson(writer, value.knd)
		writer.name("status")
		intAdapter.toJson(writer, value.status)
		writer.endObject()
	}

	override fun toString(): String {
		// Capacity 39 equals 21 + 17 + 1 characters.
		return buildString(39) {
			append("GeneratedJsonAdapter(").append("RoomLeaveResponse").append(')')
		}
	}
}
