/*
 * Converts a SupportChangedEventBody to and from a JSON object with a single request key, whose
 * value is handled by the adapter Moshi provides for SupportRequest. Extra keys are skipped when
 * reading, and a missing or null request fails the read. Writing emits exactly that one key.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.SupportRequest

class SupportChangedEventBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SupportChangedEventBody>() {
    private val options = JsonReader.Options.of("request")

    private val requestAdapter: JsonAdapter<SupportRequest> =
        moshi.adapter(
            SupportRequest::class.java,
            emptySet(),
            "request",
        )

    override fun toJson(
        writer: JsonWriter,
        value: SupportChangedEventBody?,
    ) = writeChangedEventBody(writer, value)

    override fun fromJson(reader: JsonReader): SupportChangedEventBody {
        var requestValue: SupportRequest? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // With only one option, 0 is request and -1 covers every other key. Such a key must be
            // skipped name first, then value.
            when (reader.selectName(options)) {
                0 -> requestValue = requestAdapter.fromJson(reader) ?: throw Util.unexpectedNull("request", "request", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return SupportChangedEventBody(
            request = requestValue ?: throw Util.missingProperty("request", "request", reader),
        )
    }

    fun writeChangedEventBody(
        writer: JsonWriter,
        value_: SupportChangedEventBody?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("request")
        requestAdapter.toJson(writer, value_.request)
        writer.endObject()
    }

    /**
     * 45 is the 21-character prefix, the 23-character class name and one closing parenthesis.
     */
    override fun toString(): String =
        buildString(45) {
            append("GeneratedJsonAdapter(").append("SupportChangedEventBody").append(')')
        }
}
