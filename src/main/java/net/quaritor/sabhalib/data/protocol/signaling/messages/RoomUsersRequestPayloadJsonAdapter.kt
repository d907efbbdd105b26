/*
 * Converts RoomUsersRequestPayload to and from JSON with Moshi, giving each property to a delegate
 * adapter resolved once at construction. Every property is required and none has a default, so
 * fromJson needs no mask or reflective constructor. It gathers the six values, skipping unknown
 * keys, and builds the payload directly. toJson writes all six in a fixed order and nests content
 * through its own adapter.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint

class RoomUsersRequestPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomUsersRequestPayload>() {
    /**
     * selectName returns indices 0 to 5 in this key order, and these must stay aligned with the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "type", "src", "dst", "priority", "content",
    )
    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(
        MessageName::class.java, emptySet<Annotation>(), "name",
    )
    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(
        MessageType::class.java, emptySet<Annotation>(), "type",
    )
    /**
     * One adapter serves both src and dst, so both endpoints are read and written through the same
     * delegate.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(
        MessageEndPoint::class.java, emptySet<Annotation>(), "src",
    )
    private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(
        MessagePriority::class.java, emptySet<Annotation>(), "priority",
    )
    private val contentAdapter: JsonAdapter<RoomUsersRequestContent> = moshi.adapter(
        RoomUsersRequestContent::class.java, emptySet<Annotation>(), "content",
    )

    override fun fromJson(reader: JsonReader): RoomUsersRequestPayload {
        reader.beginObject()
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: RoomUsersRequestContent? = null
        // Each key is matched against options; if a key repeats, the later value overwrites the
        // earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognized keys are skipped together with their values, so extra fields in
                    // the input do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present but null fails with unexpectedNull here, separately
                    // from the missingProperty error raised after the loop for absent keys.
                    name = nameAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("name", "name", reader)
                }
                1 -> {
                    type = typeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type", reader)
                }
                2 -> {
                    src = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("src", "src", reader)
                }
                3 -> {
                    dst = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("dst", "dst", reader)
                }
                4 -> {
                    priority = priorityAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("priority", "priority", reader)
                }
                5 -> {
                    content = contentAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("content", "content", reader)
                }
            }
        }
        reader.endObject()
        // Keys are checked in argument order, so an object missing several reports only the first;
        // for example, name is reported before content.
        return RoomUsersRequestPayload(
            name = name ?: throw MoshiUtil.missingProperty("name", "name", reader),
            type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
            src = src ?: throw MoshiUtil.missingProperty("src", "src", reader),
            dst = dst ?: throw MoshiUtil.missingProperty("dst", "dst", reader),
            priority = priority ?: throw MoshiUtil.missingProperty("priority", "priority", reader),
            content = content ?: throw MoshiUtil.missingProperty("content", "content", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoomUsersRequestPayload?) {
        // Null input is rejected; use nullSafe() for nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order, and all six are always present, so the output
        // satisfies fromJson's required keys.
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

    /**
     * Diagnostic label only; 45 is the builder's starting capacity.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RoomUsersRequestPayload").append(')')
    }
}
