/*
 * Converts SupportGetResponseBody to and from a JSON object whose one field, "requests", holds a
 * list of SupportRequest. Reading walks the object's names and hands the "requests" value to a
 * list adapter obtained from Moshi. It skips every other name and builds the result only after the
 * closing brace. Writing emits the same single field.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.SupportRequest

/**
 * ```kotlin
 * (
 * val requests: List<SupportRequest>,
 * )
 * ```
 */
public class SupportGetResponseBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupportGetResponseBody>() {
    /**
     * selectName returns index 0 for "requests" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("requests")

    /**
     * The element type is given as a parameterized type, so Moshi resolves an adapter for a List
     * of SupportRequest rather than a raw list.
     */
    private val requestsAdapter: JsonAdapter<List<SupportRequest>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SupportRequest::class.java),
            emptySet(), "requests")

    public override fun fromJson(reader: JsonReader): SupportGetResponseBody {
        var requests: List<SupportRequest>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws at once. If "requests" appears twice, the later value
                // replaces the earlier one.
                0 -> requests = requestsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requests",
                        "requests", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object without "requests", such as {}, fails here with a missing-property error
        // instead of producing an empty list.
        return SupportGetResponseBody(
            requests = requests ?: throw Util.missingProperty("requests", "requests", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: SupportGetResponseBody?): Unit {
        if (value == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("requests")
        requestsAdapter.toJson(writer, value.requests)
        writer.endObject()
    }

    /**
     * The capacity 44 equals the result's length: 21 characters of "GeneratedJsonAdapter(", 22 of
     * the class name and 1 closing parenthesis.
     */
    public override fun toString(): String = buildString (44) {
        append("GeneratedJsonAdapter(").append("SupportGetResponseBody").append(')')
    }
}
