/*
 * Converts AuthenticateResponseContent to and from a JSON object with the keys body, type and
 * length. It hands body to the AuthenticateResponseBody adapter obtained from Moshi, and hands the
 * other two keys to the String and Int adapters. None of the three properties has a default, so
 * fromJson needs no bit mask and calls the primary constructor directly once the object is fully
 * read.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class AuthenticateResponseContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthenticateResponseContent>() {
    /**
     * The index order here must match the when branches in fromJson: selectName returns 0 for
     * body, 1 for type, 2 for length and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<AuthenticateResponseBody> = moshi.adapter(AuthenticateResponseBody::class.java,
        emptySet(), "body")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "length")

    override fun fromJson(reader: JsonReader): AuthenticateResponseContent {
        var body: AuthenticateResponseBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with JSON null throws unexpectedNull, and a repeated key keeps its
                // last value.
                0 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length", "length", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key leaves its local variable null, which throws missingProperty here; length
        // is taken as given, with no check against body.
        return AuthenticateResponseContent(
            body = body ?: throw Util.missingProperty("body", "body", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            length = length ?: throw Util.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AuthenticateResponseContent?) {
        // A null value is rejected; callers that need null output must wrap this adapter with
        // nullSafe().
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("length")
        intAdapter.toJson(writer, value.length)
        writer.endObject()
    }

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("AuthenticateResponseContent").append(')')
    }
}
