/*
 * Reads and writes FileSessionsRequest as a flat JSON object whose keys "id", "typ" and "knd" are
 * all required and non-null. fromJson stores each key in a local nullable slot as it comes, skips
 * keys outside the options list, and builds the request only after the closing brace. A key that
 * is missing or explicitly null therefore fails the whole read. toJson writes the three keys in a
 * fixed order and rejects a null value.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class FileSessionsRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FileSessionsRequest>() {
    /**
     * The order of these names fixes the indices that selectName returns below: 0 is id, 1 is typ
     * and 2 is knd.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "typ", "knd")

    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "id")
    private val messageTypeAdapter: JsonAdapter<MessageType> = moshi.adapter(
        MessageType::class.java, emptySet(),
        "typ")
    private val messageKindAdapter: JsonAdapter<MessageKind> = moshi.adapter(
        MessageKind::class.java, emptySet(),
        "knd")

    override fun fromJson(reader: JsonReader): FileSessionsRequest {
        var id: Int? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one. Any key not in
            // options gives -1.
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> typ = messageTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ",
                    "typ", reader)
                2 -> knd = messageKindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd",
                    "knd", reader)
                -1 -> {
                    // Unknown keys are skipped, name and value both, so extra fields sent by the
                    // other side do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each of these throws runs only when its key never appeared at all, because an explicit
        // null has already thrown inside the loop.
        return FileSessionsRequest(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd = knd ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FileSessionsRequest?) {
        if (value == null) {
            // A null request is refused here; wrapping the adapter with nullSafe() lets Moshi
            // write JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("typ")
        messageTypeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        messageKindAdapter.toJson(writer, value.knd)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(FileSessionsRequest)"
}
