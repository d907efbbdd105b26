/*
 * Converts CallUsersRequest to and from a JSON object with the keys id, body, typ and knd, handing
 * each value to an adapter that Moshi resolves once when this adapter is built. Reading accepts
 * the keys in any order, collects them into nullable locals and skips unknown keys. The request is
 * built only when all four keys were present and non-null. Writing always emits all four keys in a
 * fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import com.squareup.moshi.internal.Util

class CallUsersRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CallUsersRequest>() {
    /**
     * The index order here must match the when branches in fromJson, because selectName returns
     * the position of the matched key.
     */
    private val options = JsonReader.Options.of("id", "body", "typ", "knd")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

    private val callUsersRequestBodyAdapter: JsonAdapter<CallUsersRequestBody> = moshi.adapter(
        CallUsersRequestBody::class.java,
        emptySet(),
        "body"
    )

    private val messageTypeAdapter: JsonAdapter<MessageType> = moshi.adapter(
        MessageType::class.java,
        emptySet(),
        "typ"
    )

    private val messageKindAdapter: JsonAdapter<MessageKind> = moshi.adapter(
        MessageKind::class.java,
        emptySet(),
        "knd"
    )

    override fun fromJson(reader: JsonReader): CallUsersRequest {
        var id: Int? = null
        var body: CallUsersRequestBody? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice overwrites the earlier value; an explicit JSON null throws at once,
            // while an absent key is caught only after the loop.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> body = callUsersRequestBodyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("body", "body", reader)

                2 -> typ = messageTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("typ", "typ", reader)

                3 -> knd = messageKindAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("knd", "knd", reader)

                -1 -> {
                    // selectName returns -1 without consuming an unmatched name, so both the name
                    // and its value must be skipped to move the reader on.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return CallUsersRequest(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd = knd ?: throw Util.missingProperty("knd", "knd", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CallUsersRequest?) {
        // Null input is rejected here rather than written as JSON null; wrapping the adapter with
        // nullSafe handles that case before this point.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("body")
        callUsersRequestBodyAdapter.toJson(writer, value_.body)
        writer.name("typ")
        messageTypeAdapter.toJson(writer, value_.typ)
        writer.name("knd")
        messageKindAdapter.toJson(writer, value_.knd)
        writer.endObject()
    }

    /**
     * The capacity 38 is the exact length of GeneratedJsonAdapter(CallUsersRequest): 21 + 16 + 1
     * characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("CallUsersRequest").append(')')
    }
}
