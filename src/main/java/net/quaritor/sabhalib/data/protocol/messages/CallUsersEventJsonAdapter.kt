/*
 * Maps CallUsersEvent to and from a JSON object holding id, body, typ and knd. Each field is
 * decoded by the adapter Moshi supplies for its type, so body parsing goes through whatever
 * adapter is registered for CallUsersEventBody. Every field is required. fromJson rejects a JSON
 * null as soon as it is read, and a missing key only after the whole object is consumed. toJson
 * writes the four keys in the same order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CallUsersEventJsonAdapter(moshi: Moshi) : JsonAdapter<CallUsersEvent>() {

    private val options = JsonReader.Options.of("id", "body", "typ", "knd")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
    private val bodyAdapter = moshi.adapter<CallUsersEventBody>(CallUsersEventBody::class.java, emptySet(), "body")
    private val nullableMessageTypeAdapter =
        moshi.adapter<MessageType>(MessageType::class.java, emptySet(), "typ")
    private val nullableMessageKindAdapter =
        moshi.adapter<MessageKind>(MessageKind::class.java, emptySet(), "knd")

    override fun fromJson(reader: JsonReader): CallUsersEvent {
        // Nullable locals record whether each key was seen; no property has a default, so no mask
        // or reflective constructor is needed.
        var id: Int? = null
        var body: CallUsersEventBody? = null
        var msgType: MessageType? = null
        var msgKind: MessageKind? = null

        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            when (index) {
                0 -> {
                    // A duplicate key overwrites the earlier value.
                    id = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    body = bodyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("body", "body", reader)
                }
                2 -> {
                    msgType = nullableMessageTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("typ", "typ", reader)
                }
                3 -> {
                    msgKind = nullableMessageKindAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("knd", "knd", reader)
                }
                -1 -> {
                    // Unrecognized keys are discarded along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in the order id, body, typ, knd, so only the first absent one
        // is named in the error.
        return CallUsersEvent(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            typ = msgType ?: throw Util.missingProperty("typ", "typ", reader),
            knd = msgKind ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    /**
     * Refuses a null event; otherwise the body is written through bodyAdapter as a nested value.
     */
    override fun toJson(writer: JsonWriter, msg: CallUsersEvent?) {
        if (msg == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, msg.id)
        writer.name("body")
        bodyAdapter.toJson(writer, msg.body)
        writer.name("typ")
        nullableMessageTypeAdapter.toJson(writer, msg.typ)
        writer.name("knd")
        nullableMessageKindAdapter.toJson(writer, msg.knd)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(CallUsersEvent)"
}
