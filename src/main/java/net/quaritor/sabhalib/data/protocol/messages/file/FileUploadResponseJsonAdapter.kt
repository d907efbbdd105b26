/*
 * Converts a file upload response between a JSON object and a FileUploadResponse. fromJson reads
 * the keys in any order and decodes each with the child adapter for its type. It builds the
 * response only after the object is closed and all five values are known. toJson writes the same
 * five keys in the fixed order id, status, typ, knd, body, so its output reads back to an equal
 * value.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * Reads and writes [FileUploadResponse] as json.
 */
class FileUploadResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FileUploadResponse>() {

	/** The options used when reading json. */
	private val options: JsonReader.Options =
		JsonReader.Options.of("id", "status", "typ", "knd", "body")

	/** The adapter used to read and write integer values. */
	private val intAdapter: JsonAdapter<Int> =
		moshi.adapter(Int::class.java, emptySet(), "id")

	/** The adapter used to read and write message type values. */
	private val typAdapter: JsonAdapter<MessageType> =
		moshi.adapter(MessageType::class.java, emptySet(), "typ")

	/** The adapter used to read and write message kind values. */
	private val kndAdapter: JsonAdapter<MessageKind> =
		moshi.adapter(MessageKind::class.java, emptySet(), "knd")

	/** The adapter used to read and write body values. */
	private val bodyAdapter: JsonAdapter<FileUploadResponseBody> =
		moshi.adapter(FileUploadResponseBody::class.java, emptySet(), "body")

	/**
	 * Fields start as null so that an absent key can be told apart from one that was read, and a
	 * key given twice keeps its last value.
	 */
	override fun fromJson(reader: JsonReader): FileUploadResponse {
		var id: Int? = null
		var status: Int? = null
		var typ: MessageType? = null
		var knd: MessageKind? = null
		var body: FileUploadResponseBody? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// selectName returns the key's position in options, so id is 0 and body is 4;
			// reordering the names in options means renumbering these branches.
			when (reader.selectName(options)) {
				0 -> {
					id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"id",
						"id",
						reader
					)
				}

				1 -> {
					status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"status",
						"status",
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

				4 -> {
					body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"body",
						"body",
						reader
					)
				}

				-1 -> {
					// On -1 the unknown name is not yet consumed, so both it and its value are
					// skipped and extra keys are ignored.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Each missing key throws with the reader's path, so an object without body fails even if
		// the other four keys were valid.
		return FileUploadResponse(
			id ?: throw Util.missingProperty("id", "id", reader),
			status ?: throw Util.missingProperty("status", "status", reader),
			typ ?: throw Util.missingProperty("typ", "typ", reader),
			knd ?: throw Util.missingProperty("knd", "knd", reader),
			body ?: throw Util.missingProperty("body", "body", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: FileUploadResponse?) {
		if (value == null) throw NullPointerException(
			"value_ was null! Wrap in .nullSafe() to write nullable values."
		)
		writer.beginObject()
		writer.name("id")
		intAdapter.toJson(writer, value.id)
		writer.name("status")
		intAdapter.toJson(writer, value.status)
		writer.name("typ")
		typAdapter.toJson(writer, value.typ)
		writer.name("knd")
		kndAdapter.toJson(writer, value.knd)
		writer.name("body")
		bodyAdapter.toJson(writer, value.body)
		writer.endObject()
	}

	/**
	 * Capacity 40 is the exact length: 21 for the prefix, 18 for the type name and 1 for the
	 * closing parenthesis.
	 */
	override fun toString(): String {
		return buildString(40) {
			append("GeneratedJsonAdapter(").append("FileUploadResponse").append(')')
		}
	}
}
