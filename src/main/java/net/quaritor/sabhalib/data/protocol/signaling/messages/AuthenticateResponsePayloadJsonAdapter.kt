/*
 * Converts AuthenticateResponsePayload to and from a JSON object with Moshi, passing each of the
 * eight fields to an adapter fetched once from the Moshi instance at construction. fromJson
 * matches keys by their index in options, so the case numbers in its when block must follow the
 * order of names there. Keys may come in any order, and unknown keys are skipped. Every field is
 * required and non-null: a JSON null fails at once, and an absent key fails after the object
 * closes. toJson always writes all eight keys in one fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum
import org.quadenex.signaling.MessageEndPoint

class AuthenticateResponsePayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AuthenticateResponsePayload>() {
    /**
     * Position i in this list is the value selectName returns for that key, so "status" gives 6.
     * Reordering it without changing the cases in fromJson would send values to the wrong adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst", "priority",
        "content", "status", "session")

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
        emptySet(), "name")

    /**
     * Looked up with the MessageTypeEnum qualifier, so Moshi picks the adapter registered for that
     * qualifier rather than an unqualified MessageType adapter.
     */
    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
        setOf(MessageTypeEnum()), "type")

    // Shared by both "src" and "dst".
    private val endPointAdapter: JsonAdapter<MessageEndPoint> =
        moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

    private val priorityAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "priority")

    private val contentAdapter: JsonAdapter<AuthenticateResponseContent> =
        moshi.adapter(AuthenticateResponseContent::class.java, emptySet(), "content")

    private val statusAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "status")

    private val sessionAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "session")

    override fun fromJson(reader: JsonReader): AuthenticateResponsePayload {
        // Each local stays null until its key is seen; a repeated key overwrites the value read
        // earlier.
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: String? = null
        var content: AuthenticateResponseContent? = null
        var status: Int? = null
        var session: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nameAdapter.fromJson(reader)
                    if (name == null) {
                        // Util.unexpectedNull builds a JsonDataException naming the field and the
                        // reader's path; the adapter throws it for an explicit JSON null.
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    src = endPointAdapter.fromJson(reader)
                    if (src == null) {
                        throw Util.unexpectedNull("src", "src", reader)
                    }
                }
                3 -> {
                    dst = endPointAdapter.fromJson(reader)
                    if (dst == null) {
                        throw Util.unexpectedNull("dst", "dst", reader)
                    }
                }
                4 -> {
                    priority = priorityAdapter.fromJson(reader)
                    if (priority == null) {
                        throw Util.unexpectedNull("priority", "priority", reader)
                    }
                }
                5 -> {
                    content = contentAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }
                6 -> {
                    status = statusAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
                7 -> {
                    session = sessionAdapter.fromJson(reader)
                    if (session == null) {
                        throw Util.unexpectedNull("session", "session", reader)
                    }
                }
                -1 -> {
                    // A name absent from options, such as a "reason" key, is skipped together with
                    // its whole value, nested objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run only after endObject and in this order, so the first missing key is the
        // one reported: an object lacking both "src" and "session" fails on "src".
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
        // The checks above smart-cast every local to non-null here.
        return AuthenticateResponsePayload(name, type, src, dst, priority, content,
            status, session)
    }

    override fun toJson(writer: JsonWriter, payload: AuthenticateResponsePayload?) {
        if (payload == null) {
            // A null payload is rejected here; wrapping the adapter with nullSafe() writes JSON
            // null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, payload.name)
        writer.name("type")
        typeAdapter.toJson(writer, payload.type)
        writer.name("src")
        endPointAdapter.toJson(writer, payload.src)
        writer.name("dst")
        endPointAdapter.toJson(writer, payload.dst)
        writer.name("priority")
        priorityAdapter.toJson(writer, payload.priority)
        writer.name("content")
        contentAdapter.toJson(writer, payload.content)
        writer.name("status")
        statusAdapter.toJson(writer, payload.status)
        writer.name("session")
        sessionAdapter.toJson(writer, payload.session)
        writer.endObject()
    }

    /**
     * The capacity 49 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 27 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("AuthenticateResponsePayload").append(')')
    }
}
