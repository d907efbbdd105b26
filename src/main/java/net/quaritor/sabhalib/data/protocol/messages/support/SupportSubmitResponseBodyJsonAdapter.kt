/*
 * Converts SupportSubmitResponseBody to and from a JSON object with one key, "request". Unlike the
 * other adapters here, it checks neither presence nor null. An absent key and an explicit null
 * both leave request null, and toJson passes whatever value the body holds to the SupportRequest
 * adapter.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.signaling.protocol.SupportRequest

public class SupportSubmitResponseBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupportSubmitResponseBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("request")

    private val requestAdapter: JsonAdapter<SupportRequest> =
        moshi.adapter(SupportRequest::class.java, emptySet(), "request")

    public override fun fromJson(reader: JsonReader): SupportSubmitResponseBody {
        var request: SupportRequest? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No null check is made because the field is nullable. A repeated key keeps the
                // last value.
                0 -> request = requestAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Input of {} yields a body with a null request instead of an error.
        return SupportSubmitResponseBody(
            request = request
        )
    }

    public override fun toJson(writer: JsonWriter, value: SupportSubmitResponseBody?): Unit {
        if (value == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("request")
        requestAdapter.toJson(writer, value.request)
        writer.endObject()
    }

    /**
     * The capacity 47 is 21 characters of prefix, 25 of "SupportSubmitResponseBody" and 1 closing
     * parenthesis.
     */
    public override fun toString(): String = buildString (47) {
        append("GeneratedJsonAdapter(").append("SupportSubmitResponseBody").append(')')
    }
}
