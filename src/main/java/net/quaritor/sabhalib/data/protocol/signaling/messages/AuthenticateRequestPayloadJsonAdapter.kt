/*
 * Converts AuthenticateRequestPayload to and from a JSON object of seven keys, handing each field
 * to an adapter from the supplied Moshi. fromJson collects values in local variables in whatever
 * order the keys arrive and skips unknown keys. It builds the payload only after the object
 * closes. No property has a default, so every key is required and neither a constructor mask nor
 * reflection is needed. toJson writes the seven keys in declaration order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessageType

import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum

import org.quadenex.signaling.MessageEndPoint

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class AuthenticateRequestPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthenticateRequestPayload>() {

    /**
     * The index order matches the when branches, from src at 0 through session at 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("src", "dst", "name",
            "type", "priority", "content", "session")

    /**
     * Also used for dst, since both endpoints share the MessageEndPoint type.
     */
    private val srcAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java,
            emptySet<Annotation>(), "src")

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
            emptySet<Annotation>(), "name")

    /**
     * Asks Moshi for an adapter registered with the MessageTypeEnum qualifier, matching the
     * annotation on the type property, rather than an unqualified MessageType adapter.
     */
    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
            setOf(MessageTypeEnum()), "type")

    private val priorityAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(),
            "priority")

    private val contentAdapter: JsonAdapter<AuthenticateRequestContent> =
            moshi.adapter(AuthenticateRequestContent::class.java, emptySet<Annotation>(), "content")

    private val sessionAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet<Annotation>(),
            "session")

    override fun fromJson(reader: JsonReader): AuthenticateRequestPayload {
        reader.beginObject()
        var session: Long? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var name: MessageName? = null
        var type: MessageType? = null
        var priority: String? = null
        var content: AuthenticateRequestContent? = null
        // If a key repeats, the later value overwrites the earlier one, so the last occurrence
        // wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Consumes both the name and the value of keys not in options, so extra fields
                    // in incoming messages are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a key that is present fails at once with unexpectedNull, naming
                // that key.
                0 -> src = srcAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("src", "src", reader)
                1 -> dst = srcAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("dst", "dst", reader)
                2 -> name = nameAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("name", "name", reader)
                3 -> type = typeAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("type", "type", reader)
                4 -> priority = priorityAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("priority", "priority", reader)
                5 -> content = contentAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("content", "content", reader)
                6 -> session = sessionAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("session", "session", reader)
            }
        }
        reader.endObject()
        // Any property still unset after the object ends raises missingProperty. The checks run in
        // parameter order, so if src and content are both absent the error names src.
        return AuthenticateRequestPayload(
                src = src ?: throw Util.missingProperty("src", "src", reader),
                dst = dst ?: throw Util.missingProperty("dst", "dst", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
                content = content ?: throw Util.missingProperty("content", "content", reader),
                session = session ?: throw Util.missingProperty("session", "session", reader)
        )
    }

    /**
     * A null input throws; callers that need JSON null must wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: AuthenticateRequestPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("src")
        srcAdapter.toJson(writer, `value`.src)
        writer.name("dst")
        srcAdapter.toJson(writer, `value`.dst)
        writer.name("name")
        nameAdapter.toJson(writer, `value`.name)
        writer.name("type")
        typeAdapter.toJson(writer, `value`.type)
        writer.name("priority")
        priorityAdapter.toJson(writer, `value`.priority)
        writer.name("content")
        contentAdapter.toJson(writer, `value`.content)
        writer.name("session")
        sessionAdapter.toJson(writer, `value`.session)
        writer.endObject()
    }

    public override fun toString(): String = StringBuilder(48).append("GeneratedJsonAdapter(").append("AuthenticateRequestPayload").append(')').toString()
}
