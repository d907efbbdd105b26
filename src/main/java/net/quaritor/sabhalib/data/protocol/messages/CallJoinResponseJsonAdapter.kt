/*
 * Converts CallJoinResponse to and from a JSON object with the keys id, body, status, typ and knd.
 * Nested values go through Moshi adapters looked up once in the constructor, and the body adapter
 * is whatever the Moshi instance supplies for CallJoinResponseBody. Reading takes keys in any
 * order, ignores unknown ones and requires all five keys to be present and non-null. Writing emits
 * all five in that same fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CallJoinResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CallJoinResponse>() {
    private val options = JsonReader.Options.of("id", "body", "status", "typ", "knd")

    /**
     * This adapter is shared by id and status, which are both Int, so there is no separate status
     * adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val bodyAdapter: JsonAdapter<CallJoinResponseBody> = moshi.adapter(CallJoinResponseBody::class.java, emptySet(), "body")
    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "typ")
    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    override fun toJson(writer: JsonWriter, value: CallJoinResponse?) {
        writeResponse(writer, value)
    }

    override fun fromJson(reader: JsonReader): CallJoinResponse {
        reader.beginObject()
        var id: Int? = null
        var body: CallJoinResponseBody? = null
        var status: Int? = null
        var type: MessageType? = null
        var kind: MessageKind? = null
        while (reader.hasNext()) {
            // The branch numbers follow the order of options. An unknown key gives -1 and is
            // skipped, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                2 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                3 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                4 -> kind = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All five checks run after endObject, so missing keys fail only once the whole object has
        // been read, checked in the order id, body, status, typ, knd.
        return CallJoinResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            typ = type ?: throw Util.missingProperty("typ", "typ", reader),
            knd = kind ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    fun writeResponse(writer: JsonWriter, response: CallJoinResponse?) {
        // This is reached through toJson, so a null response fails unless the adapter is wrapped
        // with nullSafe.
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, response.id)
        writer.name("body")
        bodyAdapter.toJson(writer, response.body)
        writer.name("status")
        intAdapter.toJson(writer, response.status)
        writer.name("typ")
        typeAdapter.toJson(writer, response.typ)
        writer.name("knd")
        kindAdapter.toJson(writer, response.knd)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 38 is exactly the length of the result.
        return buildString(38) {
            append("GeneratedJsonAdapter(")
            append("CallJoinResponse")
            append(')')
        }
    }
}
