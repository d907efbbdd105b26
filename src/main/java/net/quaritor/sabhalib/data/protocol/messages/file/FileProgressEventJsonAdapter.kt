/*
 * Converts FileProgressEvent messages to and from JSON objects keyed "id", "typ", "knd" and
 * "body", with body handed to the Moshi adapter for FileProgressEventBody. Reading collects each
 * key into a nullable local and then builds the object in one of two ways. If both typ and knd
 * were present, it calls the constructor directly. If either is missing, it calls the Kotlin
 * default-argument constructor by reflection, so the class's own defaults fill the gaps. id and
 * body are always required, and the constructor found by reflection is cached in a volatile field
 * for later calls.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

public class FileProgressEventJsonAdapter(moshi: Moshi) : JsonAdapter<FileProgressEvent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "typ", "knd", "body")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val messageTypeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
            emptySet(), "typ")

    private val messageKindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
            emptySet(), "knd")

    private val bodyAdapter: JsonAdapter<FileProgressEventBody> = moshi.adapter(FileProgressEventBody::class.java,
            emptySet(), "body")

    @Volatile
    private var constructor: Constructor<FileProgressEvent>? = null

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: FileProgressEvent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("typ")
        messageTypeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        messageKindAdapter.toJson(writer, value.knd)
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): FileProgressEvent {
        reader.beginObject()

        var id: Int? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        var body: FileProgressEventBody? = null
        // Bit mask of parameters that still need their defaults, starting with every bit set; bit
        // 1 stands for typ and bit 2 for knd, matching their constructor positions.
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id",
                                reader
                        )
                    }
                }
                1 -> {
                    typ = messageTypeAdapter.fromJson(reader)
                    // An explicit JSON null is rejected rather than treated as absent, so null
                    // cannot be used to request the default.
                    if (typ == null) {
                        throw Util.unexpectedNull("typ", "typ",
                                reader
                        )
                    }

                    // Clears bit 1 (value 2): -1 and 2.inv() gives -3.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    knd = messageKindAdapter.fromJson(reader)
                    if (knd == null) {
                        throw Util.unexpectedNull("knd", "knd",
                                reader
                        )
                    }

                    // Clears bit 2 (value 4); if typ was also read, the mask becomes -1 & ~2 & ~4
                    // = -7.
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    body = bodyAdapter.fromJson(reader)
                    if (body == null) {
                        throw Util.unexpectedNull("body", "body",
                                reader
                        )
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -7 means both typ and knd were read, so the casts below hold and the plain constructor
        // is enough; any other value, such as -1 when neither key appeared or -3 when only typ
        // did, takes the reflective path.
        return if (mask0 == -7) {
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            } else {
                @Suppress("NAME_SHADOWING") val id = id // Unboxing null check.
                if (body == null) {
                    throw Util.missingProperty("body", "body", reader)
                }
                FileProgressEvent(
                        id, typ as MessageType, knd as MessageKind, body
                )
            }
        } else {
            var localConstructor: Constructor<FileProgressEvent>? = this.constructor
            if (localConstructor == null) {
                // Signature of the synthetic constructor Kotlin emits for default arguments: the
                // four properties, then the int mask and the DefaultConstructorMarker.
                localConstructor = FileProgressEvent::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType, MessageType::class.java, MessageKind::class.java,
                        FileProgressEventBody::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructor = localConstructor
            }
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            } else {
                @Suppress("NAME_SHADOWING") val id = id // Unboxing null check.
                if (body == null) {
                    throw Util.missingProperty("body", "body", reader)
                }
                // typ and knd may be null here; the mask tells the constructor to use their
                // defaults in that case, and the trailing null fills the marker slot.
                localConstructor.newInstance(
                        id, typ, knd, body, mask0, null
                )
            }
        }
    }

    /**
     * 39 is the exact length of "GeneratedJsonAdapter(FileProgressEvent)", which is 21 + 17 + 1.
     */
    override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(")
            .append("FileProgressEvent").append(')') }
}
