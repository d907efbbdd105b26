/*
 * Converts SetupResponsePayload objects to and from JSON with the eight keys name, type, src, dst,
 * priority, content, status and session. fromJson reads each known key into a nullable local
 * through the matching Moshi adapter and skips unknown keys. It then checks that every key was
 * present before calling the constructor directly. No reflection or default handling is involved,
 * so all eight keys are required. toJson writes the same eight keys in that order, so fromJson can
 * read its output back.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessageType

import kotlin.collections.emptySet
import kotlin.collections.setOf

import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum

import org.quadenex.signaling.MessageEndPoint

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class SetupResponsePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetupResponsePayload>() {
    /**
     * Each name's position is the index selectName returns, and the when branches in fromJson rely
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "type", "src", "dst", "priority", "content",
        "status", "session"
    )

    private val messageNameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java, emptySet(), "name")

    private val messageTypeAdapter: JsonAdapter<MessageType> = moshi.adapter(
        MessageType::class.java,
        setOf(MessageTypeEnum()),
        "type"
    )

    /**
     * Shared by src and dst, which have the same type.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "priority")

    private val contentAdapter: JsonAdapter<SetupResponseContent> =
        moshi.adapter(SetupResponseContent::class.java, emptySet(), "content")

    /**
     * Reads status as a JSON number; a value that does not fit an Int makes the read fail with an
     * exception.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "session")

    override fun fromJson(reader: JsonReader): SetupResponsePayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: String? = null
        var content: SetupResponseContent? = null
        var status: Int? = null
        var session: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys yield -1 and are skipped together with their values; a key seen twice
            // keeps its last value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = this.messageNameAdapter.fromJson(reader)
                    // This branch, like the others, rejects an explicit null at once, while an
                    // absent key is only caught after the loop.
                    if (name == null) {
                        throw Util.unexpectedNull("name",
                            "name", reader)
                    }
                }
                1 -> {
                    type = this.messageTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type",
                            "type", reader)
                    }
                }
                2 -> {
                    src = this.endPointAdapter.fromJson(reader)
                    if (src == null) {
                        throw Util.unexpectedNull("src", "src",
                            reader)
                    }
                }
                3 -> {
                    dst = this.endPointAdapter.fromJson(reader)
                    if (dst == null) {
                        throw Util.unexpectedNull("dst", "dst",
                            reader)
                    }
                }
                4 -> {
                    priority = this.stringAdapter.fromJson(reader)
                    if (priority == null) {
                        throw Util.unexpectedNull("priority",
                            "priority", reader)
                    }
                }
                5 -> {
                    content = this.contentAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content",
                            "content", reader)
                    }
                }
                6 -> {
                    status = this.intAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status",
                            "status", reader)
                    }
                }
                7 -> {
                    session = this.longAdapter.fromJson(reader)
                    if (session == null) {
                        throw Util.unexpectedNull("session",
                            "session", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Presence checks run after endObject in declaration order, so when several keys are
        // missing only the first in that order, starting with name, is reported.
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (src == null) {
            throw Util.missingProperty("src", "src", reader)
        }
        if (dst == null) {
            throw Util.missingProperty("dst", "dst", reader)
        }
        if (priority == null) {
            throw Util.missingProperty("priority", "priority", reader)
        }
        if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        if (status == null) {
            throw Util.missingProperty("status", "status", reader)
        }
        if (session == null) {
            throw Util.missingProperty("session", "session", reader)
        }
        // Every local is non-null here through smart casts from the checks above, so the primary
        // constructor can be called directly.
        return SetupResponsePayload(
            name,
            type,
            src,
            dst,
            priority,
            content,
            status,
            session
        )
    }

    /**
     * Throws on a null value rather than writing JSON null; wrap the adapter with nullSafe() to
     * allow null.
     */
    override fun toJson(writer: JsonWriter, value: SetupResponsePayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Keys are written in the same order as the options list, and src and dst both go
            // through endPointAdapter.
            writer.beginObject()
            writer.name("name")
            this.messageNameAdapter.toJson(writer, value.name)
            writer.name("type")
            this.messageTypeAdapter.toJson(writer, value.type)
            writer.name("src")
            this.endPointAdapter.toJson(writer, value.src)
            writer.name("dst")
            this.endPointAdapter.toJson(writer, value.dst)
            writer.name("priority")
            this.stringAdapter.toJson(writer, value.priority)
            writer.name("content")
            this.contentAdapter.toJson(writer, value.content)
            writer.name("status")
            this.intAdapter.toJson(writer, value.status)
            writer.name("session")
            this.longAdapter.toJson(writer, value.session)
            writer.endObject()
        }
    }

    /**
     * Returns the fixed text GeneratedJsonAdapter(SetupResponsePayload), built with a starting
     * capacity of 42.
     */
    override fun toString(): String {
        val result = 42.let { capacity ->
            val capacity = capacity
            StringBuilder(capacity).let { appendable ->
                appendable.append("GeneratedJsonAdapter").append('(')
                appendable.append("SetupResponsePayload")
                appendable.append(')').toString()
            }
        }
        return result
    }
}
