/*
 * Converts SupportCancelRequest objects to and from JSON objects with the keys id, body, typ and
 * knd. Each value goes to its own adapter, fetched from the Moshi instance once at construction
 * and then reused. Reading accepts the keys in any order and skips unknown ones, but fails when a
 * key is null or absent. Writing goes through writeCancelRequest, to which toJson simply forwards.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class SupportCancelRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SupportCancelRequest>() {
    /**
     * selectName returns the position of a key in this list, so the when branches in fromJson must
     * keep the same order: 0 is id and 3 is knd.
     */
    private val options = JsonReader.Options.of("id", "body", "typ", "knd")

    /**
     * The trailing "id" only labels this field in Moshi's error text if no adapter for the type
     * can be found.
     */
    private val idAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "id",
        )

    private val bodyAdapter: JsonAdapter<SupportCancelRequestBody> =
        moshi.adapter(
            SupportCancelRequestBody::class.java,
            emptySet(),
            "body",
        )

    private val typAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "typ")
    private val kndAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    override fun toJson(
        writer: JsonWriter,
        value: SupportCancelRequest?,
    ) = writeCancelRequest(writer, value)

    override fun fromJson(reader: JsonReader): SupportCancelRequest {
        var idValue: Int? = null
        var bodyValue: SupportCancelRequestBody? = null
        var typValue: MessageType? = null
        var kndValue: MessageKind? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key outside options yields -1 without being consumed, which is why that branch
            // skips both the name and its value. A repeated key simply overwrites the earlier
            // value.
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once with a JsonDataException, before the rest of
                // the object is read.
                0 -> idValue = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> bodyValue = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                2 -> typValue = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                3 -> kndValue = kndAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key never seen leaves its local at null. For example, an object lacking knd is read to
        // its end and then fails here with a missing-property JsonDataException naming knd.
        return SupportCancelRequest(
            id = idValue ?: throw Util.missingProperty("id", "id", reader),
            body = bodyValue ?: throw Util.missingProperty("body", "body", reader),
            typ = typValue ?: throw Util.missingProperty("typ", "typ", reader),
            knd = kndValue ?: throw Util.missingProperty("knd", "knd", reader),
        )
    }

    fun writeCancelRequest(
        writer: JsonWriter,
        value_: SupportCancelRequest?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("body")
        bodyAdapter.toJson(writer, value_.body)
        writer.name("typ")
        // typ and knd are emitted under the wire names typ and knd.
        typAdapter.toJson(writer, value_.typ)
        writer.name("knd")
        kndAdapter.toJson(writer, value_.knd)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(42) {
            append("GeneratedJsonAdapter(").append("SupportCancelRequest").append(')')
        }
}
