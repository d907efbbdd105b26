/*
 * Converts MediaDescriptionResponsePayload to and from a JSON object with seven keys, all
 * required. Each value goes through a Moshi adapter resolved once in the constructor, and src and
 * dst share one of them. fromJson accepts keys in any order, skips unknown ones and fills nullable
 * locals. It then builds the payload and throws if any key was absent. toJson always writes every
 * key in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import solsaRen.signaling.MessageEndPoint

import com.squareup.moshi.internal.Util as MoshiUtil
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

@Suppress("unused", "RedundantVisibilityModifier")
class MediaDescriptionResponsePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MediaDescriptionResponsePayload>() {
    /**
     * Indices 0 to 6 here select the when branches in fromJson; reordering one without the other
     * puts values into the wrong fields.
     */
    private val options: Options = Options.of("name", "type", "src", "dst", "priority", "content",
        "status")

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
        emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
        emptySet(), "type")

    /**
     * Used for both src and dst, since both are MessageEndPoint.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java,
        emptySet(), "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(MessagePriority::class.java,
        emptySet(), "priority")

    private val contentAdapter: JsonAdapter<MediaDescriptionResponseContent> =
        moshi.adapter(MediaDescriptionResponseContent::class.java, emptySet(), "content")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    override fun toJson(writer: JsonWriter, value: MediaDescriptionResponsePayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // This key order affects only the output; fromJson does not rely on it.
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("src")
        endPointAdapter.toJson(writer, value.src)
        writer.name("dst")
        endPointAdapter.toJson(writer, value.dst)
        writer.name("priority")
        priorityAdapter.toJson(writer, value.priority)
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MediaDescriptionResponsePayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: MediaDescriptionResponseContent? = null
        // The payload class declares no default values, so unlike the message adapter no bitmask
        // is tracked and one direct constructor call is enough.
        var status: Int? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is rejected at once with the key name, and a key seen twice
                    // keeps its last value.
                    name = nameAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("name", "name",
                        reader)
                }
                1 -> {
                    type = typeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type",
                        reader)
                }
                2 -> {
                    src = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("src", "src",
                        reader)
                }
                3 -> {
                    dst = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("dst", "dst",
                        reader)
                }
                4 -> {
                    priority = priorityAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("priority",
                        "priority", reader)
                }
                5 -> {
                    content = contentAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("content",
                        "content", reader)
                }
                6 -> {
                    status = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("status", "status",
                        reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also skips a nested object or array under the unknown key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked in parameter order, so when several keys are missing the error
        // names the first one; for example, a body lacking dst and status reports dst.
        return MediaDescriptionResponsePayload(
            name = name ?: throw MoshiUtil.missingProperty("name", "name", reader),
            type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
            src = src ?: throw MoshiUtil.missingProperty("src", "src", reader),
            dst = dst ?: throw MoshiUtil.missingProperty("dst", "dst", reader),
            priority = priority ?: throw MoshiUtil.missingProperty("priority", "priority", reader),
            content = content ?: throw MoshiUtil.missingProperty("content", "content", reader),
            status = status ?: throw MoshiUtil.missingProperty("status", "status", reader)
        )
    }

    /**
     * 53 is a capacity hint; the result names the adapted class.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("MediaDescriptionResponsePayload").append(')')
    }
}
