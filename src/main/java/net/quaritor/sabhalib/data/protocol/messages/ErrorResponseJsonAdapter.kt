/*
 * Converts ErrorResponse objects to and from JSON objects with the keys "id", "typ", "knd",
 * "status" and "body". Each value goes through an adapter fetched once from the supplied Moshi
 * when this adapter is built. Writing always emits all five keys in a fixed order. Reading accepts
 * keys in any order, skips unknown ones and records in a bit mask whether "body" appeared. That
 * mask chooses between the plain constructor and a default-argument constructor, which is looked
 * up by reflection when first needed and kept in a volatile field for later calls.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class ErrorResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ErrorResponse>() {
    /**
     * selectName returns 0 to 4 by position in this list, and the when branches in fromJson depend
     * on that order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "typ",
            "knd",
            "status",
            "body",
        )
    /**
     * Shared by both "id" and "status"; the "id" string only labels this lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val typAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "typ")
    private val kndAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "knd")
    /**
     * The type is nullable, so a JSON null under "body" gives a null body instead of an error.
     */
    private val bodyAdapter: JsonAdapter<ErrorResponseBody?> =
        moshi.adapter(
            ErrorResponseBody::class.java,
            emptySet(),
            "body",
        )

    override fun toJson(
        writer: JsonWriter,
        value: ErrorResponse?,
    ) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("typ")
        typAdapter.toJson(writer, value.typ)
        writer.name("knd")
        kndAdapter.toJson(writer, value.knd)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.endObject()
    }

    /**
     * Volatile so that a constructor stored by one thread is seen by others; if two first calls
     * race, the lookup just runs twice.
     */
    @Volatile
    private var constructorCache: Constructor<ErrorResponse>? = null

    override fun fromJson(reader: JsonReader): ErrorResponse? {
        reader.beginObject()
        // Starts with every bit set, and bit 0x10 (the fifth parameter, body) is the only bit ever
        // cleared. Example: -1 and not 0x10 gives -17, which equals 0x10.inv().
        var mask = -1
        var id: Int? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        var status: Int? = null
        var body: ErrorResponseBody? = null
        // A repeated key overwrites the earlier value. A required value given as JSON null throws
        // at once, while an absent one is only detected after endObject.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> typ = typAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("typ", "typ", reader)
                2 -> knd = kndAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("knd", "knd", reader)
                3 -> status = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)
                4 -> {
                    body = bodyAdapter.fromJson(reader)
                    // Clear the bit of "body" so the direct constructor is used
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is true only if a "body" key appeared, even with a null value, so that body is
        // passed as-is.
        return if (mask == 0x10.inv()) {
            ErrorResponse(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
                knd = knd ?: throw Util.missingProperty("knd", "knd", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                body = body,
            )
        } else {
            // "body" was absent: let the default-argument constructor supply it
            val localConstructor: Constructor<ErrorResponse> = this.constructorCache
                ?: ErrorResponse::class.java.getDeclaredConstructor(
                    Int::class.java,
                    MessageType::class.java,
                    MessageKind::class.java,
                    Int::class.java,
                    ErrorResponseBody::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorCache = it }
            // The trailing mask still has bit 0x10 set, which tells Kotlin's default-argument
            // constructor to use body's declared default; the final null fills the marker
            // parameter.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                typ ?: throw Util.missingProperty("typ", "typ", reader),
                knd ?: throw Util.missingProperty("knd", "knd", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                body,
                mask,
                null,
            )
        }
    }

    /**
     * 35 is the exact length: 21 characters for the prefix, 13 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(capacity = 35) {
        append("GeneratedJsonAdapter(").append("ErrorResponse").append(')')
    }
}
