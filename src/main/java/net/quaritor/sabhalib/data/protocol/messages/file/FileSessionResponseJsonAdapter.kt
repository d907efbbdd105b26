/*
 * Converts FileSessionResponse messages to and from JSON objects keyed "id", "status", "typ",
 * "knd" and "body". Writing emits every key in that order. Reading accepts any order, skips
 * unknown keys and needs all five keys present and non-null, because the constructor has no
 * defaults and is called directly. The body value goes to the Moshi adapter for
 * FilesSessionResponseBody.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

public class FileSessionResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FileSessionResponse>() {
    /**
     * selectName returns a position in this list, 0 id, 1 status, 2 typ, 3 knd, 4 body, and the
     * when branches in fromJson rely on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "typ", "knd", "body")

    /**
     * A single primitive Int adapter serves both id and status.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    private val messageTypeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
            emptySet(), "typ")

    private val messageKindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
            emptySet(), "knd")

    private val bodyAdapter: JsonAdapter<FilesSessionResponseBody> = moshi.adapter(FilesSessionResponseBody::class.java,
            emptySet(), "body")

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: FileSessionResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.name("typ")
        // typ and knd are private, so they are read back through typ and knd.
        messageTypeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        messageKindAdapter.toJson(writer, value.knd)
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): FileSessionResponse {
        reader.beginObject()

        var id: Int? = null
        var status: Int? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        var body: FilesSessionResponseBody? = null

        while (reader.hasNext()) {
            // Each key is read into its own nullable local; a JSON null fails at once with
            // unexpectedNull, which names both the property and the key.
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    status = intAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
                2 -> {
                    typ = messageTypeAdapter.fromJson(reader)
                    if (typ == null) {
                        throw Util.unexpectedNull("typ", "typ", reader)
                    }
                }
                3 -> {
                    knd = messageKindAdapter.fromJson(reader)
                    if (knd == null) {
                        throw Util.unexpectedNull("knd", "knd", reader)
                    }
                }
                4 -> {
                    body = bodyAdapter.fromJson(reader)
                    if (body == null) {
                        throw Util.unexpectedNull("body", "body", reader)
                    }
                }
                -1 -> {
                    // Skips an unmatched key together with its whole value, nested or not, so
                    // fields this adapter does not know are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only once the object is closed, so these checks catch keys that never appeared;
        // a key given twice keeps its last value.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }

        if (status == null) {
            throw Util.missingProperty("status", "status", reader)
        }

        if (typ == null) {
            throw Util.missingProperty("typ", "typ", reader)
        }

        if (knd == null) {
            throw Util.missingProperty("knd", "knd", reader)
        }

        if (body == null) {
            throw Util.missingProperty("body", "body", reader)
        }

        // The checks above smart-cast all five locals to non-null, so the constructor is called
        // directly without reflection.
        return FileSessionResponse(id, status, typ, knd, body)
    }

    /**
     * 41 is the exact length of "GeneratedJsonAdapter(FileSessionResponse)", which is 21 + 19 + 1.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("FileSessionResponse").append(')') }
}
