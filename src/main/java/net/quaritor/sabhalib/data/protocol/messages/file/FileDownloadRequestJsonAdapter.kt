/*
 * Converts FileDownloadRequest to and from JSON objects with the keys id, body, typ and knd, using
 * per-field Moshi adapters fetched once at construction. fromJson accepts the keys in any order
 * and skips unknown ones. It records in a bit mask which of typ and knd appeared, and the mask
 * decides between the plain constructor and the Kotlin synthetic defaults constructor. toJson
 * always writes all four fields in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * Generated JSON adapter for [FileDownloadRequest].
 */
public class FileDownloadRequestJsonAdapter(moshi: Moshi) : JsonAdapter<FileDownloadRequest>() {
    /**
     * selectName returns indices in this order, so 0 is id and 3 is knd; reordering the names
     * means renumbering the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val bodyAdapter: JsonAdapter<FileDownloadRequestBody> =
        moshi.adapter(FileDownloadRequestBody::class.java, emptySet(), "body")

    private val typeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "typ")

    private val kindAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    /**
     * Looked up reflectively on first need and then reused; it is volatile so other threads see
     * the stored value, and a concurrent first use just repeats the lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<FileDownloadRequest>? = null

    override fun fromJson(reader: JsonReader): FileDownloadRequest {
        var id: Int? = null
        var body: FileDownloadRequestBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        // Starts with every bit set; reading typ clears bit 2 and reading knd clears bit 3, and
        // any bit still set tells the synthetic constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for id or body is rejected here; a key that never appears
                // is reported after the loop as a missing property.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
                        reader)
                2 -> {
                    typ = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ",
                            reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    knd = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff3 is -1 with bits 2 and 3 cleared, so both typ and knd were read; a payload
        // with typ but no knd leaves 0xfffffffb and takes the reflective branch, where knd gets
        // its declared default.
        if (mask0 == 0xfffffff3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return FileDownloadRequest(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    body = body ?: throw Util.missingProperty("body", "body", reader),
                    typ = typ as MessageType,
                    knd = knd as MessageKind
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<FileDownloadRequest> = this.cachedConstructor ?:
                    FileDownloadRequest::class.java.getDeclaredConstructor(Int::class.java,
                    FileDownloadRequestBody::class.java, MessageType::class.java,
                    MessageKind::class.java, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            // Arguments follow the synthetic constructor's shape, which is the four fields, then
            // the mask, then null for the marker parameter.
            return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    body ?: throw Util.missingProperty("body", "body", reader),
                    typ,
                    knd,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: FileDownloadRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("body")
        bodyAdapter.toJson(writer, value_.body)
        writer.name("typ")
        typeAdapter.toJson(writer, value_.typ)
        writer.name("knd")
        kindAdapter.toJson(writer, value_.knd)
        writer.endObject()
    }

    /**
     * Capacity 41 is the exact length: a 21-character prefix, the 19-character class name and a
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("FileDownloadRequest").append(')') }
}
