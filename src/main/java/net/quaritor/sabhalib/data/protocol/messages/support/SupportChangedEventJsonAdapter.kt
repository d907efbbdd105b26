/*
 * Converts SupportChangedEvent objects to and from JSON objects keyed typ, knd, id and body. The
 * body goes through Moshi's adapter for SupportChangedEventBody, so the nested object is read and
 * written in the same pass. Reading collects values into nullable locals in any key order, skips
 * unknown keys and builds the event only after endObject. Writing emits typ, knd, id and body in
 * that order.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class SupportChangedEventJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SupportChangedEvent>() {
    /**
     * Here typ comes first: index 0 is typ and 2 is id, and the when branches in fromJson rely on
     * exactly this order.
     */
    private val options = JsonReader.Options.of("typ", "knd", "id", "body")

    private val typAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "typ")
    private val kndAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    private val idAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "id",
        )

    private val bodyAdapter: JsonAdapter<SupportChangedEventBody> =
        moshi.adapter(
            SupportChangedEventBody::class.java,
            emptySet(),
            "body",
        )

    override fun toJson(
        writer: JsonWriter,
        value: SupportChangedEvent?,
    ) = writeChangedEvent(writer, value)

    override fun fromJson(reader: JsonReader): SupportChangedEvent {
        var typValue: MessageType? = null
        var kndValue: MessageKind? = null
        var idValue: Int? = null
        var bodyValue: SupportChangedEventBody? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> typValue = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                1 -> kndValue = kndAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                2 -> idValue = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // The body adapter consumes the whole nested object, so the loop resumes at the
                // next key of the outer object.
                3 -> bodyValue = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The checks run in argument order, so an object missing both knd and body reports knd
        // first.
        return SupportChangedEvent(
            typ = typValue ?: throw Util.missingProperty("typ", "typ", reader),
            knd = kndValue ?: throw Util.missingProperty("knd", "knd", reader),
            id = idValue ?: throw Util.missingProperty("id", "id", reader),
            body = bodyValue ?: throw Util.missingProperty("body", "body", reader),
        )
    }

    fun writeChangedEvent(
        writer: JsonWriter,
        value_: SupportChangedEvent?,
    ) {
        // A null event is refused rather than written as JSON null. Positions that allow null need
        // a nullSafe wrapper around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("typ")
        typAdapter.toJson(writer, value_.typ)
        writer.name("knd")
        kndAdapter.toJson(writer, value_.knd)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("body")
        bodyAdapter.toJson(writer, value_.body)
        writer.endObject()
    }

    /**
     * 41 is the 21-character prefix, the 19-character class name and the closing parenthesis.
     */
    override fun toString(): String =
        buildString(41) {
            append("GeneratedJsonAdapter(").append("SupportChangedEvent").append(')')
        }
}
