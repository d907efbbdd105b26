/*
 * Converts ChatTypingEventPayload to and from a JSON object with the keys name, type, src, dst,
 * priority and content, passing each value to a Moshi adapter fetched once at construction.
 * fromJson gathers values into nullable locals while scanning the object and skips unknown keys.
 * It then builds the payload only if all six keys were present and non-null. toJson writes the
 * same six keys in a fixed order. Because no property has a default, this adapter needs no bit
 * mask or reflective constructor.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint
import com.squareup.moshi.internal.Util as MoshiUtil

// JSON adapter for ChatTypingEventPayload
class ChatTypingEventPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatTypingEventPayload>() {
    /**
     * The index order matches the when branches in fromJson: 0 for name through 5 for content.
     */
    private val options = JsonReader.Options.of(
        "name",
        "type",
        "src",
        "dst",
        "priority",
        "content"
    )
    private val messageNameAdapter: JsonAdapter<MessageName> = moshi.adapter(
        MessageName::class.java,
        emptySet(), "name"
    )
    private val messageTypeAdapter: JsonAdapter<MessageType> = moshi.adapter(
        MessageType::class.java,
        emptySet(), "type"
    )
    /**
     * Shared by src and dst, since both hold a MessageEndPoint.
     */
    private val messageEndpointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(
        MessageEndPoint::class.java,
        emptySet(), "src"
    )
    private val messagePriorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(
        MessagePriority::class.java,
        emptySet(), "priority"
    )
    private val chatTypingEventContentAdapter: JsonAdapter<ChatTypingEventContent> = moshi.adapter(
        ChatTypingEventContent::class.java,
        emptySet(), "content"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(ChatTypingEventPayload)"
    }

    override fun fromJson(reader: JsonReader): ChatTypingEventPayload {
        // Each local stays null until its key is read, and that is how a missing key is detected
        // after the loop.
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: ChatTypingEventContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and the value keeps the reader positioned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null throws unexpectedNull immediately; a duplicate key overwrites
                    // the earlier value.
                    name = messageNameAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "name",
                        "name", reader
                    )
                }

                1 -> {
                    type = messageTypeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "type",
                        "type", reader
                    )
                }

                2 -> {
                    src = messageEndpointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "src",
                        "src", reader
                    )
                }

                3 -> {
                    dst = messageEndpointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "dst",
                        "dst", reader
                    )
                }

                4 -> {
                    priority = messagePriorityAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "priority",
                        "priority", reader
                    )
                }

                5 -> {
                    content = chatTypingEventContentAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "content",
                        "content", reader
                    )
                }
            }
        }
        // The checks below run in argument order, so an object missing several keys reports the
        // first absent one in the order name, type, src, dst, priority, content.
        reader.endObject()
        return ChatTypingEventPayload(
            name = name ?: throw MoshiUtil.missingProperty("name", "name", reader),
            type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
            src = src ?: throw MoshiUtil.missingProperty("src", "src", reader),
            dst = dst ?: throw MoshiUtil.missingProperty("dst", "dst", reader),
            priority = priority ?: throw MoshiUtil.missingProperty("priority", "priority", reader),
            content = content ?: throw MoshiUtil.missingProperty("content", "content", reader)
        )
    }

    override fun toJson(writer: JsonWriter, payload: ChatTypingEventPayload?) {
        // Null input throws instead of writing JSON null; wrap with nullSafe for nullable values.
        if (payload == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are always written in the order name, type, src, dst, priority, content.
        writer.name("name")
        messageNameAdapter.toJson(writer, payload.name)
        writer.name("type")
        messageTypeAdapter.toJson(writer, payload.type)
        writer.name("src")
        messageEndpointAdapter.toJson(writer, payload.src)
        writer.name("dst")
        messageEndpointAdapter.toJson(writer, payload.dst)
        writer.name("priority")
        messagePriorityAdapter.toJson(writer, payload.priority)
        writer.name("content")
        chatTypingEventContentAdapter.toJson(writer, payload.content)
        writer.endObject()
    }
}
