/*
 * Converts SupportGetRequest objects to and from JSON objects with the keys id, typ and knd. Each
 * key is routed to an adapter that Moshi supplies once at construction. fromJson accepts any key
 * order and ignores extra keys, but throws when a key is null or absent. toJson forwards to
 * writeGetRequest, which writes the three keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class SupportGetRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SupportGetRequest>() {
    /**
     * Positions 0 to 2 here are the values selectName returns, and they must line up with the when
     * branches below.
     */
    private val options = JsonReader.Options.of("id", "typ", "knd")

    private val idAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "id",
        )

    private val typAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "typ")
    private val kndAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    override fun toJson(
        writer: JsonWriter,
        value: SupportGetRequest?,
    ) = writeGetRequest(writer, value)

    override fun fromJson(reader: JsonReader): SupportGetRequest {
        var idValue: Int? = null
        var typValue: MessageType? = null
        var kndValue: MessageKind? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For keys arriving as knd, id, extra, typ, the branches 2, 0, -1 and 1 run in turn,
            // and extra is skipped along with its value.
            when (reader.selectName(options)) {
                0 -> idValue = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> typValue = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                2 -> kndValue = kndAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A request with no id, for example, is read to its end and then throws a missing-property
        // JsonDataException naming id.
        return SupportGetRequest(
            id = idValue ?: throw Util.missingProperty("id", "id", reader),
            typ = typValue ?: throw Util.missingProperty("typ", "typ", reader),
            knd = kndValue ?: throw Util.missingProperty("knd", "knd", reader),
        )
    }

    fun writeGetRequest(
        writer: JsonWriter,
        value_: SupportGetRequest?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("typ")
        typAdapter.toJson(writer, value_.typ)
        writer.name("knd")
        kndAdapter.toJson(writer, value_.knd)
        writer.endObject()
    }

    /**
     * 39 is the 21-character prefix, the 17-character class name and the closing parenthesis.
     */
    override fun toString(): String =
        buildString(39) {
            append("GeneratedJsonAdapter(").append("SupportGetRequest").append(')')
        }
}
