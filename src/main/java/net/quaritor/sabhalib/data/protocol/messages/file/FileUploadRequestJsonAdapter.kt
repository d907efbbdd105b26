/*
 * Moshi adapter for FileUploadRequest that keeps the class's default values for typ and knd.
 * fromJson requires id and body, and records in a bit mask which of the defaulted keys, typ and
 * knd, actually appeared. When both appeared it calls the ordinary constructor. Otherwise it calls
 * Kotlin's default-argument constructor through reflection, passing the mask so any missing key
 * takes FILE_UPLOAD or REQUEST. That constructor is looked up once and cached in constructorRef.
 * toJson always writes all four keys, with body going through the nested body adapter.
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

class FileUploadRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FileUploadRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd")

    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "id")
    /**
     * body is read and written through the adapter Moshi returns for FileUploadRequestBody, so
     * that type's own required-field checks apply inside this object.
     */
    private val fileUploadRequestBodyAdapter: JsonAdapter<FileUploadRequestBody> =
        moshi.adapter(
            FileUploadRequestBody::class.java, emptySet(),
            "body")
    private val messageTypeAdapter: JsonAdapter<MessageType> = moshi.adapter(
        MessageType::class.java, emptySet(),
        "typ")
    private val messageKindAdapter: JsonAdapter<MessageKind> = moshi.adapter(
        MessageKind::class.java, emptySet(),
        "knd")
    /**
     * Volatile so that a constructor stored by one thread is seen by the others. Two threads
     * racing here may each look it up, and both get the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<FileUploadRequest>? = null

    override fun fromJson(reader: JsonReader): FileUploadRequest {
        var id: Int? = null
        var body: FileUploadRequestBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        // Bits cleared here mark defaulted parameters that were read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> body = fileUploadRequestBodyAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("body", "body", reader)
                2 -> {
                    typ = messageTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ",
                        "typ", reader)
                    // Clearing bit 2 tells the defaults constructor to keep the typ that was read
                    // instead of FILE_UPLOAD.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    knd = messageKindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd",
                        "knd", reader)
                    // Clearing bit 3 likewise keeps the knd that was read instead of REQUEST.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff3 is all ones except bits 2 and 3, which happens only when both typ and knd
        // were read. For example, JSON with id, body and typ but no knd leaves 0xfffffffb and
        // falls through to reflection.
        if (mask0 == 0xfffffff3.toInt()) {
            // The casts cannot fail, because a null typ or knd would have thrown inside the loop
            // and the mask proves both were set.
            return FileUploadRequest(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                body = body ?: throw Util.missingProperty("body", "body", reader),
                typ = typ as MessageType,
                knd = knd as MessageKind
            )
        }
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef
        val constructor: Constructor<FileUploadRequest>
        if (localConstructor == null) {
            // Kotlin's defaults constructor takes the regular arguments plus the int mask and a
            // DefaultConstructorMarker slot. This parameter list must match that shape exactly.
            constructor =
                FileUploadRequest::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    FileUploadRequestBody::class.java,
                    MessageType::class.java,
                    MessageKind::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        // typ and knd may be null here; for each set mask bit the constructor ignores the passed
        // value and uses the default. id and body are checked first, so a missing one throws
        // before any reflective call. The trailing null fills the marker slot.
        return constructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            body ?: throw Util.missingProperty("body", "body", reader),
            typ,
            knd,
            mask0,
            null)
    }

    override fun toJson(writer: JsonWriter, value: FileUploadRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // typ and knd are written even when they hold their defaults, so the output always carries
        // all four keys.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("body")
        fileUploadRequestBodyAdapter.toJson(writer, value.body)
        writer.name("typ")
        messageTypeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        messageKindAdapter.toJson(writer, value.knd)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("FileUploadRequest").append(')')
    }
}
