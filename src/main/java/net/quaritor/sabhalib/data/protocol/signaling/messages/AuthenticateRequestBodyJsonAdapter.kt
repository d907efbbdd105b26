/*
 * Reads and writes AuthenticateRequestBody as a JSON object with one accessToken string, handing
 * the string itself to Moshi's String adapter. fromJson matches each name against a fixed options
 * table and builds the body only after the object closes; toJson always writes exactly that one
 * field.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthenticateRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<AuthenticateRequestBody>() {

    private val options: JsonReader.Options = JsonReader.Options.of("accessToken")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "accessToken"
    )

    override fun fromJson(reader: JsonReader): AuthenticateRequestBody? {
        var accessToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for accessToken and -1 for anything else, so extra keys are
            // skipped with their values, and a repeated accessToken overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken", "accessToken", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit null was already rejected above, so only an absent key lands here: {} throws
        // missingProperty, while {"accessToken":"x"} yields a body.
        return accessToken?.let { AuthenticateRequestBody(it) }
            ?: throw Util.missingProperty("accessToken", "accessToken", reader)
    }

    override fun toJson(writer: JsonWriter, value: AuthenticateRequestBody?) {
        // Null input is refused rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accessToken")
        stringAdapter.toJson(writer, value.accessToken)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AuthenticateRequestBody)"
}
