/*
 * Converts a SetupRequestBody to and from a JSON object whose only key, cid, maps to connectionId.
 * Unlike the message adapters, it never throws for a missing or null cid: either case leaves
 * connectionId null, and other keys are skipped.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SetupRequestBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SetupRequestBody>() {
    /**
     * Only "cid" is recognised, so selectName yields 0 for it and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cid")

    private val connectionIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "connectionId")

    override fun toString(): String = "GeneratedJsonAdapter(SetupRequestBody)"

    override fun fromJson(reader: JsonReader): SetupRequestBody {
        var connectionId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is stored as is, with no error, and a repeated cid keeps the last
                // value read.
                0 ->
                    connectionId = connectionIdAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // connectionId stays null if cid never appeared, so {} parses to a body with no connection
        // id.
        return SetupRequestBody(
            connectionId = connectionId
        )
    }

    override fun toJson(writer: JsonWriter, value: SetupRequestBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cid")
        // A null connectionId is still passed on after the cid name is written; whether the key
        // then appears depends on the writer's serializeNulls setting.
        connectionIdAdapter.toJson(writer, value.connectionId)
        writer.endObject()
    }
}
