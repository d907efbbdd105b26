/*
 * Reads and writes SupportGetResponse as a flat JSON object with the keys "id", "body", "typ",
 * "knd" and "status". fromJson collects each known key into a nullable local and delegates nested
 * values to adapters fetched from Moshi in the constructor. It builds the message only once the
 * object is closed, so key order in the input does not matter. toJson writes the five keys in a
 * fixed order, and "id" and "status" both go through the same Int adapter.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

public class SupportGetResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupportGetResponse>() {
    /**
     * selectName returns a name's position in this list, 0 for "id" through 4 for "status", and
     * the when branches in fromJson match on that position.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd",
            "status")

    /**
     * This adapter also serves "status"; the name "id" passed here only labels it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    /**
     * The body goes to whatever adapter Moshi supplies for SupportGetResponseBody, so that class's
     * rules for "requests" apply inside it.
     */
    private val bodyAdapter: JsonAdapter<SupportGetResponseBody> =
        moshi.adapter(SupportGetResponseBody::class.java, emptySet(), "body")

    private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
            emptySet(), "typ")

    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
            emptySet(), "knd")

    public override fun fromJson(reader: JsonReader): SupportGetResponse {
        // Each local stays null until its key is read, which lets the final constructor call tell
        // an absent key apart from one that was read.
        var id: Int? = null
        var body: SupportGetResponseBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        var status: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any known key throws at once with that key's name. A repeated
                // key overwrites the earlier value.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                2 -> typ = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                3 -> knd = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                4 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is consumed too, including whole nested objects and arrays, so the
                    // loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        // endObject runs before the missing-key checks, so an absent key is reported only after
        // the whole object has been consumed.
        reader.endObject()

        // Missing keys are checked in declaration order. For input holding only "id" and "body",
        // the error names "typ".
        return SupportGetResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd = knd ?: throw Util.missingProperty("knd", "knd", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: SupportGetResponse?): Unit {
        if (value == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value?.id)
        writer.name("body")
        bodyAdapter.toJson(writer, value?.body)
        writer.name("typ")
        typAdapter.toJson(writer, value?.typ)
        writer.name("knd")
        kindAdapter.toJson(writer, value?.knd)
        writer.name("status")
        intAdapter.toJson(writer, value?.status)
        writer.endObject()
    }

    /**
     * The capacity 40 is 21 characters of prefix, 18 of "SupportGetResponse" and 1 closing
     * parenthesis.
     */
    public override fun toString(): String = buildString (40) {
        append("GeneratedJsonAdapter(").append("SupportGetResponse").append(')')
    }
}
