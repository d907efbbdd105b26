/*
 * Converts MediaDescriptionRequestBody to and from a JSON object with the keys roomId and
 * mediaDescription. fromJson reads both keys in any order and skips unknown keys. It throws if
 * either key is missing or null, and toJson writes both. The SessionDescription value is encoded
 * by whatever adapter the supplied Moshi instance returns for that class.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import org.webrtc.SessionDescription

import com.squareup.moshi.internal.Util as MoshiUtil

class MediaDescriptionRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MediaDescriptionRequestBody>() {
    /**
     * selectName gives 0 for roomId, 1 for mediaDescription and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roomId", "mediaDescription")

    private val roomIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "roomId")

    private val mediaDescriptionAdapter: JsonAdapter<SessionDescription> =
            moshi.adapter(SessionDescription::class.java, emptySet(), "mediaDescription")

    override fun fromJson(reader: JsonReader): MediaDescriptionRequestBody {
        var roomId: String? = null
        var mediaDescription: SessionDescription? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also consumes any nested content of the unknown value.
                    reader.skipValue()
                }
                0 -> {
                    roomId = this.roomIdAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("roomId", "roomId", reader)
                }
                1 -> {
                    mediaDescription = this.mediaDescriptionAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("mediaDescription", "mediaDescription",
                                    reader)
                }
            }
        }
        reader.endObject()
        // If both keys are missing, roomId is reported, since it is checked first.
        return MediaDescriptionRequestBody(
                roomId = roomId ?: throw MoshiUtil.missingProperty("roomId", "roomId", reader),
                mediaDescription = mediaDescription ?: throw MoshiUtil.missingProperty("mediaDescription",
                        "mediaDescription", reader))
    }

    override fun toJson(writer: JsonWriter, value_: MediaDescriptionRequestBody?) {
        // A null value is rejected; a caller needing null output must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        this.roomIdAdapter.toJson(writer, value_.roomId)
        writer.name("mediaDescription")
        this.mediaDescriptionAdapter.toJson(writer, value_.mediaDescription)
        writer.endObject()
    }

    /**
     * 49 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("MediaDescriptionRequestBody").append(')')
    }
}
