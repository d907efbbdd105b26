/*
 * Converts ChatTypingRequestPayload to and from a JSON object with Moshi. fromJson maps each key
 * through the options table to a typed delegate adapter and skips unknown keys, building the
 * payload only after the object is closed. Every field is required, so unlike the message adapter
 * it needs no bitmask or reflective constructor. toJson writes all six fields in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import solsaRen.signaling.MessageEndPoint

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

@Suppress("DEPRECATION")
class ChatTypingRequestPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ChatTypingRequestPayload>() {
    /**
     * Branch indices in fromJson follow this order of names, so changing one means changing the
     * other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst", "priority", "content")

    private val messageNameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java, emptySet(),
        "name")

    private val messageTypeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "type")

    /**
     * Shared by src and dst, since both are of type MessageEndPoint.
     */
    private val messageEndPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java,
        emptySet(), "src")

    private val messagePriorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(MessagePriority::class.java,
        emptySet(), "priority")

    private val contentAdapter: JsonAdapter<ChatTypingRequestContent> = moshi.adapter(ChatTypingRequestContent::class.java,
        emptySet(), "content")

    /**
     * Parses one object, and the reader must be positioned at its start because beginObject fails
     * otherwise.
     */
    override fun fromJson(reader: JsonReader): ChatTypingRequestPayload {
        var messageName: MessageName? = null
        var messageType: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: ChatTypingRequestContent? = null
            reader.beginObject()
            // Key order is free, and for a duplicate key the last value read is kept.
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        // Unknown name, skip it.
                        reader.skipName()
                        // skipValue also skips nested objects and arrays, so unlisted fields of
                        // any shape are ignored.
                        reader.skipValue()
                    }
                    0 -> {
                        // An explicit JSON null for any known field throws a JsonDataException
                        // that names the field and the reader path, rather than leaving the
                        // variable null.
                        messageName = messageNameAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name",
                            reader)
                    }
                    1 -> {
                        messageType = messageTypeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type",
                            reader)
                    }
                    2 -> {
                        src = messageEndPointAdapter.fromJson(reader) ?: throw unexpectedNull("src", "src", reader)
                    }
                    3 -> {
                        dst = messageEndPointAdapter.fromJson(reader) ?: throw unexpectedNull("dst", "dst", reader)
                    }
                    4 -> {
                        priority = messagePriorityAdapter.fromJson(reader) ?: throw unexpectedNull("priority",
                            "priority", reader)
                    }
                    5 -> {
                        content = contentAdapter.fromJson(reader) ?: throw unexpectedNull("content", "content", reader)
                    }
                }
            }
            reader.endObject()
            // Absent fields are caught here in parameter order. For example, an object lacking
            // both dst and content reports dst.
            return ChatTypingRequestPayload(
                name = messageName ?: throw missingProperty("name", "name", reader),
                type = messageType ?: throw missingProperty("type", "type", reader),
                src = src ?: throw missingProperty("src", "src", reader),
                dst = dst ?: throw missingProperty("dst", "dst", reader),
                priority = priority ?: throw missingProperty("priority", "priority", reader),
                content = content ?: throw missingProperty("content", "content", reader)
            )
    }

    override fun toJson(writer: JsonWriter, payload: ChatTypingRequestPayload?) {
        // Null input throws instead of emitting JSON null, and wrapping the adapter in nullSafe()
        // allows it.
        if (payload == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Nested values are written by their own adapters, so the formats of endpoint, priority
        // and content come from those types.
        writer.beginObject()
        writer.name("name")
        messageNameAdapter.toJson(writer, payload.name)
        writer.name("type")
        messageTypeAdapter.toJson(writer, payload.type)
        writer.name("src")
        messageEndPointAdapter.toJson(writer, payload.src)
        writer.name("dst")
        messageEndPointAdapter.toJson(writer, payload.dst)
        writer.name("priority")
        messagePriorityAdapter.toJson(writer, payload.priority)
        writer.name("content")
        contentAdapter.toJson(writer, payload.content)
        writer.endObject()
    }

    /**
     * Label used when the adapter is printed, where 46 is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ChatTypingRequestPayload").append(')')
    }
}
