/*
 * Converts RoomExitEventPayload to and from a JSON object with six keys: name, type, src, dst,
 * priority and content. Each value goes through a Moshi adapter that is looked up once, at
 * construction, for that value's type. Reading gathers every key into a nullable local and builds
 * the payload only after the whole object has been consumed. Writing emits all six keys in one
 * fixed order, and no field may be null on either side.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import solsaRen.signaling.MessageEndPoint

import com.squareup.moshi.internal.Util as MoshiUtil
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

class RoomExitEventPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomExitEventPayload>() {
    /**
     * The position of each name here is the index selectName returns, so case 0 in fromJson means
     * name and case 5 means content; reordering this list without changing the branches would put
     * values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src",
        "dst", "priority", "content")

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
        emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
        emptySet(), "type")

    /**
     * One adapter serves both src and dst because they share the MessageEndPoint type; the "src"
     * label is only the field name passed with the lookup.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java,
        emptySet(), "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(MessagePriority::class.java,
        emptySet(), "priority")

    private val contentAdapter: JsonAdapter<RoomExitEventContent> = moshi.adapter(RoomExitEventContent::class.java,
        emptySet(), "content")

    override fun fromJson(reader: JsonReader): RoomExitEventPayload {
        reader.beginObject()
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: RoomExitEventContent? = null
        // Keys may arrive in any order, and a repeated key overwrites the earlier value, so
        // {"name":A,"name":B} yields B.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once through unexpectedNull, whereas an absent
                // key is only caught after the loop.
                0 -> name = nameAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("name",
                    "name", reader)
                1 -> type = typeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type",
                    "type", reader)
                2 -> src = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("src",
                    "src", reader)
                3 -> dst = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("dst",
                    "dst", reader)
                4 -> priority = priorityAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                    "priority", "priority", reader)
                5 -> content = contentAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("content",
                    "content", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume a name it fails to match, so the name must be
                    // skipped before its value, which may be a whole nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If any of the six keys was missing from the object, missingProperty throws here, so a
        // partial payload is never built.
        return RoomExitEventPayload(
                name = name ?: throw MoshiUtil.missingProperty("name", "name", reader),
                type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
                src = src ?: throw MoshiUtil.missingProperty("src", "src", reader),
                dst = dst ?: throw MoshiUtil.missingProperty("dst", "dst", reader),
                priority = priority ?: throw MoshiUtil.missingProperty("priority", "priority",
                    reader),
                content = content ?: throw MoshiUtil.missingProperty("content", "content",
                    reader)
            )
    }

    override fun toJson(writer: JsonWriter, value_: RoomExitEventPayload?) {
        if (value_ == null) {
            // A top-level null is refused rather than written as a JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("src")
        endPointAdapter.toJson(writer, value_.src)
        writer.name("dst")
        endPointAdapter.toJson(writer, value_.dst)
        writer.name("priority")
        priorityAdapter.toJson(writer, value_.priority)
        writer.name("content")
        contentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RoomExitEventPayload)"
}
