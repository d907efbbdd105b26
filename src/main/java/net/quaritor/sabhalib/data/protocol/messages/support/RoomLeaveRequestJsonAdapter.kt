/*
 * Converts a leave-room request message to and from JSON as an object with id, body, typ and knd.
 * Reading accepts the keys in any order and hands body to the adapter Moshi resolves for
 * LeaveRoomRequestBody, so the nested object is parsed recursively. The message is constructed
 * only when all four values are present and non-null. Writing emits the same four keys in a fixed
 * order.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class RoomLeaveRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RoomLeaveRequest>() {
	private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd")

	private val intAdapter: JsonAdapter<Int> =
		moshi.adapter(Int::class.java, emptySet(), "id")

	private val bodyAdapter: JsonAdapter<LeaveRoomRequestBody> =
		moshi.adapter(LeaveRoomRequestBody::class.java, emptySet(), "body")

	private val typAdapter: JsonAdapter<MessageType> =
		moshi.adapter(MessageType::class.java, emptySet(), "typ")

	private val kndAdapter: JsonAdapter<MessageKind> =
		moshi.adapter(MessageKind::class.java, emptySet(), "knd")

	override fun fromJson(reader: JsonReader): RoomLeaveRequest {
		var id: Int? = null
		var body: LeaveRoomRequestBody? = null
		var typ: MessageType? = null
		var knd: MessageKind? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// Branch numbers follow the order in options: id 0, body 1, typ 2, knd 3.
			when (reader.selectName(options)) {
				0 -> {
					id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"id",
						"id",
						reader
					)
				}

				1 -> {
					// A failure inside the nested body adapter, such as a missing roomId,
					// propagates out of this call.
					body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"body",
						"body",
						reader
					)
				}

				2 -> {
					typ = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"typ",
						"typ",
						reader
					)
				}

				3 -> {
					knd = kndAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"knd",
						"knd",
						reader
					)
				}

				-1 -> {
					// Unmatched names must be skipped before their values, otherwise the reader
					// would still be positioned on the name.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Argument order follows the constructor (id, body, typ, knd), not the order in which keys
		// arrived.
		return RoomLeaveRequest(
			id ?: throw Util.missingProperty("id", "id", reader),
			body ?: throw Util.missingProperty("body", "body", reader),
			typ ?: throw Util.missingProperty("typ", "typ", reader),
			knd ?: throw Util.missingProperty("knd", "knd", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: RoomLeaveRequest?) {
		if (value == null) throw NullPointerException(
			"value_ was null! Wrap in .nullSafe() to write nullable values."
		)
		writer.beginObject()
		writer.name("id")
		intAdapter.toJson(writer, value.id)
		writer.name("body")
		bodyAdapter.toJson(writer, value.body)
		writer.name("typ")
		// Written from typ, which returns the private typ, so the value read back under "typ"
		// is unchanged.
		typAdapter.toJson(writer, value.typ)
		writer.name("knd")
		kndAdapter.toJson(writer, value.knd)
		writer.endObject()
	}

	override fun toString(): String {
		// Capacity 38 equals 21 + 16 + 1 characters.
		return buildString(38) {
			append("GeneratedJsonAdapter(").append("RoomLeaveRequest").append(')')
		}
	}
}
