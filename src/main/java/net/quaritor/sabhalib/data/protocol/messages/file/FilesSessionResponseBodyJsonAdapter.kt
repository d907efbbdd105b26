/*
 * Converts the body of a files session response, a JSON object holding one sessions array, to and
 * from FilesSessionResponseBody. The list is decoded and encoded element by element through the
 * adapter Moshi resolves for List<FileSession>, and unknown keys are skipped when reading.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FilesSessionResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<FilesSessionResponseBody>() {
	private val options: JsonReader.Options = JsonReader.Options.of("sessions")

	private val sessionsAdapter: JsonAdapter<List<FileSession>> = moshi.adapter(
		Types.newParameterizedType(List::class.java, FileSession::class.java),
		emptySet(),
		"sessions"
	)

	override fun fromJson(reader: JsonReader): FilesSessionResponseBody {
		var sessions: List<FileSession>? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// A sessions key set to JSON null throws here, while an empty array is accepted
				// and yields an empty list.
				0 -> sessions = sessionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"sessions",
					"sessions",
					reader
				)
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return FilesSessionResponseBody(
			sessions ?: throw Util.missingProperty("sessions", "sessions", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: FilesSessionResponseBody?) {
		if (value == null) throw NullPointerException(
			"value_ was null! Wrap in .nullSafe() to write nullable values."
		)
		writer.beginObject()
		writer.name("sessions")
		sessionsAdapter.toJson(writer, value.sessions)
		writer.endObject()
	}

	override fun toString(): String {
		// Capacity 46 matches the text exactly: 21 + 24 + 1.
		return buildString(46) {
			append("GeneratedJsonAdapter(").append("FilesSessionResponseBody").append(')')
		}
	}
}
