/*
 * Converts a chat history response payload between a JSON object and ChatHistoryResponsePayload
 * using seven keys: name, type, src, dst, priority, content and status. Each value is read and
 * written by an adapter taken from the Moshi instance at construction, so this class only routes
 * keys to those adapters. fromJson matches keys against a fixed option table, collects the values
 * into nullable locals, and builds the payload only after the object closes. toJson writes the
 * same keys back in table order.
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

class ChatHistoryResponsePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatHistoryResponsePayload>() {
    /**
     * selectName returns a key's position in this table, and the branches in fromJson depend on
     * those exact positions, so inserting a key here shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "type",
        "src",
        "dst",
        "priority",
        "content",
        "status"
    )

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
        emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
        emptySet(), "type")

    /**
     * src and dst have the same type, so this one adapter serves both keys.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java,
        emptySet(), "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(MessagePriority::class.java,
        emptySet(), "priority")

    private val contentAdapter: JsonAdapter<ChatHistoryResponseContent> = moshi.adapter(ChatHistoryResponseContent::class.java,
        emptySet(), "content")

    private val statusAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "status")

    /**
     * The capacity 48 is the exact length of the text built here: 21 for the prefix, 26 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ChatHistoryResponsePayload").append(')')
    }

    override fun fromJson(reader: JsonReader): ChatHistoryResponsePayload {
        var status: Int? = null
        return reader.run {
            beginObject()
            var name: MessageName? = null
            var type: MessageType? = null
            var src: MessageEndPoint? = null
            var dst: MessageEndPoint? = null
            var priority: MessagePriority? = null
            var content: ChatHistoryResponseContent? = null
            while (hasNext()) {
                // A key that is present with a JSON null throws at once through unexpectedNull,
                // while a repeated key overwrites the earlier value.
                when (selectName(options)) {
                    0 -> {
                        name = nameAdapter.fromJson(this) ?: throw unexpectedNull("name", "name",
                            this)
                    }
                    1 -> {
                        type = typeAdapter.fromJson(this) ?: throw unexpectedNull("type", "type",
                            this)
                    }
                    2 -> {
                        src = endPointAdapter.fromJson(this) ?: throw unexpectedNull("src", "src",
                            this)
                    }
                    3 -> {
                        dst = endPointAdapter.fromJson(this) ?: throw unexpectedNull("dst", "dst",
                            this)
                    }
                    4 -> {
                        priority = priorityAdapter.fromJson(this) ?: throw unexpectedNull("priority", "priority",
                            this)
                    }
                    5 -> {
                        content = contentAdapter.fromJson(this) ?: throw unexpectedNull("content", "content",
                            this)
                    }
                    6 -> {
                        status = statusAdapter.fromJson(this) ?: throw unexpectedNull("status", "status",
                            this)
                    }
                    -1 -> {
                        // Unknown name, skip.
                        skipName()
                        // On a -1 result selectName does not consume the name, so the name is
                        // skipped first and then its value, and an unknown key does not fail the
                        // parse.
                        skipValue()
                    }
                }
            }
            // endObject runs before the required-field checks, so a missing key is reported only
            // after the whole object has been read.
            endObject()
            // Every field is required: an object that has every key except status gets through the
            // loop but throws here through missingProperty for status.
            ChatHistoryResponsePayload(
                name = name ?: throw missingProperty("name", "name", this),
                type = type ?: throw missingProperty("type", "type", this),
                src = src ?: throw missingProperty("src", "src", this),
                dst = dst ?: throw missingProperty("dst", "dst", this),
                priority = priority ?: throw missingProperty("priority", "priority", this),
                content = content ?: throw missingProperty("content", "content", this),
                status = status ?: throw missingProperty("status", "status", this)
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ChatHistoryResponsePayload?) {
        // A null payload is rejected rather than written as JSON null, so callers that need null
        // must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            // Keys are written in the same fixed order as the option table, and each value is
            // passed to its field's adapter.
            beginObject()
            name("name")
            nameAdapter.toJson(this, value.name)
            name("type")
            typeAdapter.toJson(this, value.type)
            name("src")
            endPointAdapter.toJson(this, value.src)
            name("dst")
            endPointAdapter.toJson(this, value.dst)
            name("priority")
            priorityAdapter.toJson(this, value.priority)
            name("content")
            contentAdapter.toJson(this, value.content)
            name("status")
            statusAdapter.toJson(this, value.status)
            endObject()
        }
    }
}
