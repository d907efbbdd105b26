/*
 * Converts MediaDescriptionRequestContent to and from a JSON object with the keys body, type and
 * length, passing each value to a delegate adapter taken from the Moshi instance. Reading accepts
 * the keys in any order and stores them in nullable locals. The object is built only after the
 * closing brace, so a missing key is reported once the whole object has been read. Writing emits
 * all three keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as MoshiUtil

class MediaDescriptionRequestContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MediaDescriptionRequestContent>() {
    /**
     * The position of each name here is the branch number that selectName returns below, so
     * reordering this list would send values to the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<MediaDescriptionRequestBody> =
        moshi.adapter(MediaDescriptionRequestBody::class.java, emptySet(), "body")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "length")

    override fun fromJson(reader: JsonReader): MediaDescriptionRequestContent {
        var body: MediaDescriptionRequestBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any field fails at once, while a repeated key simply
                // overwrites the earlier value.
                0 -> body = bodyAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("body", "body", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type", reader)
                2 -> length = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("length", "length", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any field still null here was absent from the JSON and raises a missing property error
        // that names it.
        return MediaDescriptionRequestContent(
            body = body ?: throw MoshiUtil.missingProperty("body", "body", reader),
            type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
            length = length ?: throw MoshiUtil.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MediaDescriptionRequestContent?) {
        if (value == null) {
            // Writing a null value is refused; callers that need JSON null output must use the
            // nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("length")
        intAdapter.toJson(writer, value.length)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type; 52 is only the builder's starting capacity.
     */
    override fun toString(): String {
        return buildString(52) {
            append("GeneratedJsonAdapter(").append("MediaDescriptionRequestContent").append(')')
        }
    }
}
