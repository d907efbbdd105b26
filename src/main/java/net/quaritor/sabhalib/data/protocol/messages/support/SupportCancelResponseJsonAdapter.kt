/*
 * Converts SupportCancelResponse objects to and from JSON objects with the keys id, typ, knd and
 * status. Both integer fields, id and status, go through the one Int adapter held in idAdapter,
 * while typ and knd use their own adapters looked up from Moshi at construction. Reading tolerates
 * any key order and skips unknown keys, then requires all four. Writing always emits the four keys
 * in that order.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class SupportCancelResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SupportCancelResponse>() {
    /**
     * selectName returns the position of a key in this list, so 3 means status, matching the last
     * numbered branch in fromJson.
     */
    private val options = JsonReader.Options.of("id", "typ", "knd", "status")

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
        value: SupportCancelResponse?,
    ) = writeCancelResponse(writer, value)

    override fun fromJson(reader: JsonReader): SupportCancelResponse {
        var idValue: Int? = null
        var typValue: MessageType? = null
        var kndValue: MessageKind? = null
        var statusValue: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> idValue = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> typValue = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                2 -> kndValue = kndAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
                // status is decoded by idAdapter because both it and id are Int. A JSON null still
                // fails with the status name in the message.
                3 -> statusValue = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing keys are only detected after the whole object is consumed. An object with id,
        // typ and knd but no status is read to its end and then rejected for status.
        return SupportCancelResponse(
            id = idValue ?: throw Util.missingProperty("id", "id", reader),
            typ = typValue ?: throw Util.missingProperty("typ", "typ", reader),
            knd = kndValue ?: throw Util.missingProperty("knd", "knd", reader),
            status = statusValue ?: throw Util.missingProperty("status", "status", reader),
        )
    }

    fun writeCancelResponse(
        writer: JsonWriter,
        value_: SupportCancelResponse?,
    ) {
        // toJson reaches here directly, so a null value is rejected instead of being written as
        // JSON null.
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
        writer.name("status")
        idAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    /**
     * 43 is the 21-character prefix, the 21-character class name and the closing parenthesis.
     */
    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(").append("SupportCancelResponse").append(')')
        }
}
