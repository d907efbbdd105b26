/*
 * Reads and writes SetupRequestBody as a JSON object holding a single accessToken string. On read
 * it ignores any other keys and fails if accessToken is null or absent.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SetupRequestBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SetupRequestBody>() {
    /**
     * Only accessToken maps to index 0. Every other key gets -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accessToken")

    private val accessTokenAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "accessToken")

    override fun fromJson(reader: JsonReader): SetupRequestBody {
        var accessToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null is rejected here, while an absent key is caught after
                    // endObject.
                    accessToken = accessTokenAdapter.fromJson(reader)
                    if (accessToken == null) {
                        throw Util.unexpectedNull("accessToken", "accessToken", reader)
                    }
                }
            }
        }
        reader.endObject()
        if (accessToken == null) {
            throw Util.missingProperty("accessToken", "accessToken", reader)
        }
        return SetupRequestBody(
            accessToken = accessToken
        )
    }

    /**
     * The parameter here is named body, but a null argument still throws with the generic value_
     * message. Wrapping the adapter with nullSafe() is the way to allow null.
     */
    override fun toJson(writer: JsonWriter, body: SetupRequestBody?) {
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accessToken")
        accessTokenAdapter.toJson(writer, body.accessToken)
        writer.endObject()
    }

    /**
     * 38 = 21 for GeneratedJsonAdapter( + 16 for SetupRequestBody + 1 for the parenthesis.
     */
    override fun toString(): String =
        StringBuilder(38).append("GeneratedJsonAdapter(").append("SetupRequestBody")
            .append(')').toString()
}
