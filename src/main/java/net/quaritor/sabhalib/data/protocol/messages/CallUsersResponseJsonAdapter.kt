/*
 * Converts CallUsersResponse to and from JSON with the required keys id, body, status, typ and
 * knd. fromJson fills nullable locals in whatever key order arrives, discards unknown keys, and
 * builds the response only if all five were supplied. The body is parsed by the
 * CallUsersResponseBody adapter obtained from Moshi. toJson emits the five keys in declaration
 * order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import com.squareup.moshi.internal.Util

class CallUsersResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CallUsersResponse>() {
    private val options = JsonReader.Options.of("id", "body", "status", "typ", "knd")

    /**
     * This single Int adapter reads and writes both id and status; the "id" argument only labels
     * the lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

    private val callUsersResponseBodyAdapter: JsonAdapter<CallUsersResponseBody> = moshi.adapter(
        CallUsersResponseBody::class.java,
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

    override fun fromJson(reader: JsonReader): CallUsersResponse {
        var id: Int? = null
        var body: CallUsersResponseBody? = null
        var status: Int? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // The branch numbers follow the positions in options, so reordering that list means
            // renumbering these cases.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> body = callUsersResponseBodyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("body", "body", reader)

                // An explicit null for status throws immediately, unlike a missing status, which
                // is reported after endObject.
                2 -> status = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)

                3 -> typ = messageTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("typ", "typ", reader)

                4 -> knd = messageKindAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("knd", "knd", reader)

                -1 -> {
                    // selectName leaves unmatched names unconsumed, so skipName must run before
                    // skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that appeared twice yields its last value here.
        return CallUsersResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd = knd ?: throw Util.missingProperty("knd", "knd", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CallUsersResponse?) {
        // Accepts non-null values only; nullSafe() must wrap this adapter to write null responses.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("body")
        // The nested body adapter writes its own object, including its defaulted fields.
        callUsersResponseBodyAdapter.toJson(writer, value_.body)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("typ")
        // typ and knd return typ and knd, so reading back this output restores the same
        // values.
        messageTypeAdapter.toJson(writer, value_.typ)
        writer.name("knd")
        messageKindAdapter.toJson(writer, value_.knd)
        writer.endObject()
    }

    /**
     * 39 matches GeneratedJsonAdapter(CallUsersResponse): 21 + 17 + 1 characters.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CallUsersResponse").append(')')
    }
}
