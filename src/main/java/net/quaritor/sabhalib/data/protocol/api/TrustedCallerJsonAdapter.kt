/*
 * Reads and writes TrustedCaller as a JSON object with the keys "appName" and "certBlob", both
 * parsed by one shared String adapter. fromJson fills local variables while walking the object and
 * constructs the result after endObject. A missing or null key therefore throws instead of
 * producing a partial object. toJson emits the keys in the same fixed order.
 */
package net.quaritor.sabhalib.data.protocol.api

import kotlin.collections.emptySet
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrustedCallerJsonAdapter(moshi: Moshi) : JsonAdapter<TrustedCaller>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("appName", "certBlob")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "appName")

    override fun fromJson(reader: JsonReader): TrustedCaller {
        var appName: String? = null
        var certBlob: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws at once; a repeated key keeps the last value.
                    appName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "appName",
                        "appName",
                        reader
                    )
                }
                1 -> {
                    certBlob = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "certBlob",
                        "certBlob",
                        reader
                    )
                }
                -1 -> {
                    // Keys outside the options list are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absence is checked only after the whole object is consumed, so the order of keys in the
        // input does not matter.
        return TrustedCaller(
            appName ?: throw Util.missingProperty("appName", "appName", reader),
            certBlob ?: throw Util.missingProperty("certBlob", "certBlob", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TrustedCaller?) {
        // Callers that may pass null need the nullSafe wrapper around this adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appName")
        stringAdapter.toJson(writer, value.appName)

        writer.name("certBlob")
        stringAdapter.toJson(writer, value.certBlob)

        writer.endObject()
    }

    /**
     * 35 is the exact length of the resulting text, 21 + 13 + 1.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("TrustedCaller").append(')')
    }
}
