/*
 * Converts SupportSubmitRequest to and from a JSON object with "id", "body", "typ" and "knd".
 * fromJson reads the names in any order and sends "body" to the SupportSubmitRequestBody adapter
 * from Moshi, so the nested object follows that adapter's rules. After the closing brace it checks
 * that every key was seen. toJson writes the four keys in a fixed order. There is no "status" key,
 * so a "status" in the input is skipped like any unknown name.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

public class SupportSubmitRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupportSubmitRequest>() {
    /**
     * selectName indices 0 to 3 map to id, body, typ and knd in the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    /**
     * The nested adapter is looked up once, here, and reused for every read and write.
     */
    private val bodyAdapter: JsonAdapter<SupportSubmitRequestBody> =
        moshi.adapter(SupportSubmitRequestBody::class.java, emptySet(), "body")

    private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
            emptySet(), "typ")

    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
            emptySet(), "knd")

    public override fun fromJson(reader: JsonReader): SupportSubmitRequest {
        // These nullable locals record which keys have been seen so far.
        var id: Int? = null
        var body: SupportSubmitRequestBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for any key throws with that key named. A repeated key keeps
                // the last value.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                2 -> typ = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                3 -> knd = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consuming the value as well as the name keeps the reader aligned on the next
                    // name when hasNext runs again.
                    reader.skipValue()
                }
            }
        }
        // The object must be closed before the presence checks below, so a missing key is reported
        // only after the whole object has been read.
        reader.endObject()

        // For input {"id": 1, "typ": …, "knd": …}, "body" is absent, and the call fails at its
        // check before typ is examined.
        return SupportSubmitRequest(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd = knd ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    /**
     * Null is rejected here. Callers that need to write nulls must use the nullSafe wrapper named
     * in the message.
     */
    public override fun toJson(writer: JsonWriter, value: SupportSubmitRequest?): Unit {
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
        writer.endObject()
    }

    /**
     * The capacity 42 is 21 characters of prefix, 20 of "SupportSubmitRequest" and 1 closing
     * parenthesis.
     */
    public override fun toString(): String = buildString (42) {
        append("GeneratedJsonAdapter(").append("SupportSubmitRequest").append(')')
    }
}
