/*
 * Converts ChatInviteEventPayload to and from a JSON object with the keys name, type, src, dst,
 * priority and content, handing each value to a Moshi adapter that is resolved once when this
 * adapter is built. fromJson accepts the keys in any order and skips unknown ones. Every field is
 * required and there is no defaults path, so fromJson fails both on an explicit null and on an
 * absent key. toJson writes all six keys in a fixed order and refuses a null payload.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import kotlin.collections.emptySet
import solsaRen.signaling.MessageEndPoint
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

class ChatInviteEventPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ChatInviteEventPayload>() {
    /**
     * The order here must match the when branches in fromJson: index 0 is name and index 5 is
     * content.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst", "priority", "content")

    private val messageNameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java, emptySet(), "name")

    private val messageTypeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "type" )

    /**
     * One adapter serves both src and dst, since both have the MessageEndPoint type.
     */
    private val messageEndPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

    private val messagePriorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

    private val chatInviteEventContentJsonAdapter: JsonAdapter<ChatInviteEventContent> = moshi.adapter(ChatInviteEventContent::class.java, emptySet(), "content")


    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ChatInviteEventPayload {
        // Each local starts as null so an absent key can still be detected after the loop.
        var name :MessageName? = null
        var type :MessageType? = null
        var src: MessageEndPoint? = null
        var dst :MessageEndPoint? = null
        var priority : MessagePriority? = null
        var content : ChatInviteEventContent? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key keeps the last value read.
            when (reader.selectName(options)) {
                -1 -> {
                    // skipValue consumes nested arrays or objects whole, so the loop resumes at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = messageNameAdapter.fromJson(reader)
                    // A key present with JSON null fails at once with unexpectedNull, which is a
                    // different error from the missingProperty raised for an absent key.
                    if(name==null){
                        throw unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    type = messageTypeAdapter.fromJson(reader)
                    if(type== null){
                        throw unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    src = messageEndPointAdapter.fromJson(reader)
                    if(src == null){
                        throw unexpectedNull("src", "src", reader)
                    }
                }
                3 -> {
                    dst = messageEndPointAdapter.fromJson(reader)
                    if(dst== null){
                        throw unexpectedNull("dst", "dst", reader)
                    }
                }
                4 -> {
                    priority = messagePriorityAdapter.fromJson(reader)
                    if(priority== null){
                        throw unexpectedNull("priority", "priority", reader)
                    }
                }
                5 -> {
                   content = chatInviteEventContentJsonAdapter.fromJson(reader)
                    if(content==null){
                        throw unexpectedNull("content", "content", reader)
                    }
                }
            }
        }
        reader.endObject()
        // The elvis checks run in parameter order, so the first absent key is the one reported; an
        // object holding only name and type fails on src.
        return ChatInviteEventPayload(
            name = name ?: throw missingProperty("name", "name", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            src = src ?: throw missingProperty("src", "src", reader),
            dst = dst ?: throw missingProperty("dst", "dst", reader),
            priority = priority ?: throw missingProperty("priority", "priority", reader),
            content = content ?: throw missingProperty("content", "content", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, chatInviteEventPayload: ChatInviteEventPayload?) {
        // No JSON null is written here; callers that need it must wrap the adapter with
        // nullSafe().
        if (chatInviteEventPayload == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        messageNameAdapter.toJson(writer, chatInviteEventPayload.name)

        writer.name("type")
        messageTypeAdapter.toJson(writer, chatInviteEventPayload.type)

        writer.name("src")
        // src and dst are written through the same endpoint adapter.
        messageEndPointAdapter.toJson(writer, chatInviteEventPayload.src)

        writer.name("dst")
        messageEndPointAdapter.toJson(writer, chatInviteEventPayload.dst)

        writer.name("priority")
        messagePriorityAdapter.toJson(writer, chatInviteEventPayload.priority)

        writer.name("content")
        chatInviteEventContentJsonAdapter.toJson(writer, chatInviteEventPayload.content)
        writer.endObject()
    }

    override fun toString(): String {
        // 44 = 21 for "GeneratedJsonAdapter(" + 22 for "ChatInviteEventPayload" + 1 for the
        // closing parenthesis.
        return StringBuilder(44).append("GeneratedJsonAdapter(")
            .append("ChatInviteEventPayload").append(')').toString()
    }
}
