/*
 * Converts CallJoinRequest to and from a JSON object with the keys id, body, typ and knd. Each
 * value goes through a Moshi adapter looked up once in the constructor, so the body, MessageType
 * and MessageKind are encoded however the given Moshi instance handles those types. Reading takes
 * keys in any order, skips unknown ones and fails if any key is missing or null. Writing emits all
 * four keys in that fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CallJoinRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CallJoinRequest>() {
    /**
     * The position of each name here is the case number that selectName returns in fromJson, so
     * reordering the names means reordering the when branches too.
     */
    private val options = JsonReader.Options.of("id", "body", "typ", "knd")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val bodyAdapter: JsonAdapter<CallJoinRequestBody> = moshi.adapter(CallJoinRequestBody::class.java, emptySet(), "body")
    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "typ")
    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java, emptySet(), "knd")

    override fun toJson(writer: JsonWriter, value: CallJoinRequest?) {
        writeRequest(writer, value)
    }

    override fun fromJson(reader: JsonReader): CallJoinRequest {
        reader.beginObject()
        var id: Int? = null
        var body: CallJoinRequestBody? = null
        var priority: MessageType? = null
        var category: MessageKind? = null
        while (reader.hasNext()) {
            // The locals priority and category receive the typ and knd values. A repeated key
            // overwrites the earlier value. A key not in options gives -1, and both its name and
            // its value are skipped.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                2 -> priority = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                3 -> category = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required checks run only after the whole object has been consumed, so a missing key
        // is reported at the end of the object rather than where it would have appeared.
        return CallJoinRequest(
            id ?: throw Util.missingProperty("id", "id", reader),
            body ?: throw Util.missingProperty("body", "body", reader),
            priority ?: throw Util.missingProperty("typ", "typ", reader),
            category ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    fun writeRequest(writer: JsonWriter, request: CallJoinRequest?) {
        // toJson delegates here, so writing a null request fails unless the adapter is wrapped
        // with nullSafe.
        if (request == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, request.id)
        writer.name("body")
        bodyAdapter.toJson(writer, request.body)
        writer.name("typ")
        typeAdapter.toJson(writer, request.typ)
        writer.name("knd")
        kindAdapter.toJson(writer, request.knd)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 37 is exactly the length of the built string.
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("CallJoinRequest")
            append(')')
        }
    }
}
