/*
 * Converts FileCancelRequest to and from JSON with keys id, body, typ and knd, handing each value
 * to an adapter obtained from Moshi. While reading, it tracks in a bit mask which of the defaulted
 * fields, typ and knd, appeared. When both appeared it calls the constructor directly; otherwise
 * it calls Kotlin's synthetic defaults constructor by reflection, so absent fields get their
 * declared defaults. Writing always emits all four keys.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "SpellCheckingInspection")
class FileCancelRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FileCancelRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "id")

    private val bodyAdapter: JsonAdapter<FileCancelRequestBody> = moshi.adapter(
        FileCancelRequestBody::class.java, emptySet(), "body")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(
        MessageType::class.java, emptySet(), "typ")

    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(
        MessageKind::class.java, emptySet(), "knd")

    @Volatile
    private var constructorRef: Constructor<FileCancelRequest>? = null

    override fun fromJson(reader: JsonReader): FileCancelRequest {
        var id: Int? = null
        var body: FileCancelRequestBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        // Every bit starts set, meaning "use the default"; bit 2 stands for typ and bit 3 for knd,
        // matching their parameter positions in the constructor.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                2 -> {
                    typ = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                           // Clearing bit 2 (0xfffffffb is -1 without the 4 bit) records that typ
                           // came from the JSON.
                           mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    knd = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                              // Clearing bit 3 (8.inv()) records that knd came from the JSON.
                              mask = mask and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff3 is -1 with bits 2 and 3 cleared, which is reached only when both typ and knd
        // were read, so the casts below never see null. Example: JSON with id, body and typ but no
        // knd leaves the mask at 0xfffffffb and falls through to the reflective path.
        if (mask == 0xfffffff3.toInt()) {
               // All parameters with defaults are set, invoke the constructor directly
               return FileCancelRequest(
                       id = id ?: throw Util.missingProperty("id", "id", reader),
                       body = body ?: throw Util.missingProperty("body", "body", reader),
                       typ = typ as MessageType,
                       knd = knd as MessageKind
               )
           }
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<FileCancelRequest> = this.constructorRef ?:
                FileCancelRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        FileCancelRequestBody::class.java, MessageType::class.java, MessageKind::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                   this.constructorRef = it
                }
        // The trailing mask tells the synthetic constructor which parameters to replace with
        // defaults, and the null fills the marker slot. id and body are checked first, so a
        // missing required key fails with missingProperty.
        return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                body ?: throw Util.missingProperty("body", "body", reader),
                typ,
                knd,
            mask,
            null)
    }

    /**
     * Writes all four keys in a fixed order, including typ and knd even when they hold their
     * default values.
     */
    override fun toJson(writer: JsonWriter, value: FileCancelRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("typ")
        typeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        kindAdapter.toJson(writer, value.knd)
        writer.endObject()
    }

    /**
     * Capacity 39 is 21 + 17 + 1, the exact length of the resulting string.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("FileCancelRequest").append(')')
    }
}
