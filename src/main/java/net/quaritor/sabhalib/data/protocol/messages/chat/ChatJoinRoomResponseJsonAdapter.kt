/*
 * Converts ChatJoinRoomResponse to and from a JSON object with the keys id, body, status, typ and
 * knd. The constructor asks Moshi once for each delegate adapter, and a single Int adapter serves
 * both id and status. Reading collects the fields in any order into nullable locals and builds the
 * object only after the closing brace. Writing emits the keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import net.quaritor.sabhalib.data.chat.ChatRoomBody
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class ChatJoinRoomResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatJoinRoomResponse>() {
    /**
     * The order of the keys sets the indices that selectName returns, from id at 0 to knd at 4,
     * and the when branches in fromJson depend on that mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "body",
        "status",
        "typ",
        "knd"
    )

    /**
     * This adapter is resolved for the primitive int type because neither id nor status may be
     * null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "id")

    private val bodyAdapter: JsonAdapter<ChatRoomBody> = moshi.adapter(ChatRoomBody::class.java,
        emptySet(), "body")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
        emptySet(), "typ")

    private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
        emptySet(), "knd")

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ChatJoinRoomResponse?) {
        // To write a null root value, callers must wrap this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.name("typ")
        typeAdapter.toJson(writer, value.typ)
        writer.name("knd")
        kindAdapter.toJson(writer, value.knd)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ChatJoinRoomResponse {
        var id: Int? = null
        var body: ChatRoomBody? = null
        var status: Int? = null
        var typ: MessageType? = null
        var knd: MessageKind? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value leaves the reader on the next name, so unknown keys are
                    // ignored instead of causing a failure.
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws at once. A repeated key overwrites the earlier
                    // value, so {"id":7,"id":9} yields an id of 9.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
                        reader)
                }
                2 -> {
                    status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)
                }
                3 -> {
                    typ = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ",
                        reader)
                }
                4 -> {
                    knd = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd",
                        reader)
                }
            }
        }
        reader.endObject()
        // Absent keys are reported only here, after the whole object has been read. The first
        // missing key is named, checked in the order id, body, status, typ, knd.
        return ChatJoinRoomResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
            knd = knd ?: throw Util.missingProperty("knd", "knd", reader)
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(${
            "ChatJoinRoomResponse"
    })"
}
