/*
 * Converts FileDownloadResponse to and from JSON with the keys id, status, typ, knd and body. None
 * of the fields has a default, so no bit mask or reflective constructor is needed. fromJson
 * collects each value in any order, skips unknown keys and then calls the constructor directly. A
 * missing key or an explicit JSON null for any field raises an error. toJson writes all five
 * fields in declaration order.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * Generated JSON adapter for [FileDownloadResponse].
 */
public class FileDownloadResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FileDownloadResponse>() {
    /**
     * selectName indices follow this order: 0 id, 1 status, 2 typ, 3 knd, 4 body.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "typ", "knd", "body")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val typeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "typ")

    private val kindAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    private val bodyAdapter: JsonAdapter<FileDownloadResponseBody> =
        moshi.adapter(FileDownloadResponseBody::class.java, emptySet(), "body")

    override fun fromJson(reader: JsonReader): FileDownloadResponse {
        var id: Int? = null
        var status: Int? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        var body: FileDownloadResponseBody? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each branch rejects an explicit JSON null at once, while an absent key is caught
                // after the loop.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // status is an Int like id, so it is read through the same Int adapter.
                1 -> status = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)
                2 -> typ = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ",
                        reader)
                3 -> knd = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd",
                        reader)
                // The nested object is parsed by whatever adapter Moshi supplies for
                // FileDownloadResponseBody.
                4 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every field is required, so any key left unread fails here with a missing-property error
        // naming it.
        return FileDownloadResponse(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
                knd = knd ?: throw Util.missingProperty("knd", "knd", reader),
                body = body ?: throw Util.missingProperty("body", "body", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FileDownloadResponse?) {
        // A null value is rejected; wrapping the adapter with nullSafe handles nullable writes.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("status")
        idAdapter.toJson(writer, value_.status)
        writer.name("typ")
        typeAdapter.toJson(writer, value_.typ)
        writer.name("knd")
        kindAdapter.toJson(writer, value_.knd)
        writer.name("body")
        bodyAdapter.toJson(writer, value_.body)
        writer.endObject()
    }

    /**
     * 42 is the 21-character prefix, the 20-character class name and a closing parenthesis.
     */
    public override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("FileDownloadResponse").append(')') }
}
