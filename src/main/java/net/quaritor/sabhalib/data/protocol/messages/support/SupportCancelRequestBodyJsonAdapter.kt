/*
 * Converts the body of a support-cancel request, a JSON object with one required integer id, to
 * and from SupportCancelRequestBody. Extra keys are skipped when reading, and only id is written.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SupportCancelRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<SupportCancelRequestBody>() {
	private val options: JsonReader.Options = JsonReader.Options.of("id")

	private val idAdapter: JsonAdapter<Int> =
		moshi.adapter(Int::class.java, emptySet(), "id")

	override fun fromJson(reader: JsonReader): SupportCancelRequestBody {
		var id: Int? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// A second id key overwrites the first; a null id throws here, while an absent one
				// throws at construction below.
				0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"id",
					"id",
					reader
				)
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return SupportCancelRequestBody(
			id ?: throw Util.missingProperty("id", "id", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: SupportCancelRequestBody?) {
		if (value == null) throw NullPointerException(
			"value_ was null! Wrap in .nullSafe() to write nullable values."
		)
		writer.beginObject()
		writer.name("id")
		idAdapter.toJson(writer, value.id)
		writer.endObject()
	}

	override fun toString(): String {
		// Capacity 46 equals 21 + 24 + 1 characters.
		return buildString(46) {
			append("GeneratedJsonAdapter(").append("SupportCancelRequestBody").append(')')
		}
	}
}
