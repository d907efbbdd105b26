/*
 * Reads and writes MediaDescriptionRequestBody as a JSON object with "callId" and
 * "mediaDescription". The values go to a String adapter and a SessionDescription adapter taken
 * from the given Moshi. Both keys are required: a JSON null throws during the scan, and a missing
 * key throws only after the whole object has been read. Unknown keys are skipped.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.webrtc.SessionDescription

class MediaDescriptionRequestBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MediaDescriptionRequestBody>() {
    /**
     * Positions 0 and 1 here are the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "callId",
            "mediaDescription",
        )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "callId")
    /**
     * The given Moshi must be able to supply an adapter for SessionDescription, or this lookup
     * throws when the adapter is built.
     */
    private val sessionDescriptionAdapter: JsonAdapter<SessionDescription> =
        moshi.adapter(
            SessionDescription::class.java,
            emptySet(),
            "mediaDescription",
        )

    override fun toJson(
        writer: JsonWriter,
        value: MediaDescriptionRequestBody?,
    ) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("callId")
        stringAdapter.toJson(writer, value.callId)
        writer.name("mediaDescription")
        sessionDescriptionAdapter.toJson(writer, value.mediaDescription)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MediaDescriptionRequestBody? {
        reader.beginObject()
        var callId: String? = null
        var mediaDescription: SessionDescription? = null
        // Keys may come in any order, and a repeated key keeps its last value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> callId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("callId", "callId", reader)
                1 -> mediaDescription = sessionDescriptionAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("mediaDescription", "mediaDescription", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // callId is checked first, so an object missing both keys reports callId.
        return MediaDescriptionRequestBody(
            callId = callId ?: throw Util.missingProperty("callId", "callId", reader),
            mediaDescription = mediaDescription ?: throw Util.missingProperty(
                "mediaDescription",
                "mediaDescription",
                reader,
            ),
        )
    }

    /**
     * 49 is the exact length: 21 characters for the prefix, 27 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(capacity = 49) {
        append("GeneratedJsonAdapter(").append("MediaDescriptionRequestBody").append(')')
    }
}
