/*
 * Reads and writes RoomInviteRequestPayload as a flat JSON object with six keys. The constructor
 * asks the given Moshi instance for one delegate adapter per field type, and both directions send
 * every field through those delegates. options fixes the key indices that fromJson's branches
 * depend on. Reading collects each field into a nullable local and builds the payload only once
 * the object is closed and all six are present. Writing emits the same six keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint
import com.squareup.moshi.internal.Util as MoshiUtil

class RoomInviteRequestPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomInviteRequestPayload>() {
    /**
     * selectName returns indices 0 to 5 in this key order, and they must match the when branches
     * in fromJson; reordering these strings without renumbering the branches would put values into
     * the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type",
            "src", "dst", "priority", "content")

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter<MessageName>(MessageName::class.java,
            emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter<MessageType>(MessageType::class.java,
            emptySet(), "type")

    /**
     * One delegate serves both src and dst because they share a type, so the "src" label passed
     * here also stands for dst.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter<MessageEndPoint>(MessageEndPoint::class.java,
            emptySet(), "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter<MessagePriority>(MessagePriority::class.java,
            emptySet(), "priority")

    private val contentAdapter: JsonAdapter<RoomInviteRequestContent> = moshi.adapter<RoomInviteRequestContent>(RoomInviteRequestContent::class.java,
            emptySet(), "content")

    /**
     * Capacity 46 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 24 for
     * the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("RoomInviteRequestPayload").append(')')
    }

    /**
     * Keys may arrive in any order, and a repeated key overwrites the earlier value. A key given
     * as JSON null fails at once through unexpectedNull, whereas a key that never appears is
     * caught only after the loop through missingProperty, so the two cases give different errors.
     */
    override fun fromJson(reader: JsonReader): RoomInviteRequestPayload {
        reader.beginObject()
        var nameValue: MessageName? = null
        var typeValue: MessageType? = null
        var srcValue: MessageEndPoint? = null
        var dstValue: MessageEndPoint? = null
        var priorityValue: MessagePriority? = null
        var contentValue: RoomInviteRequestContent? = null
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    nameValue = nameAdapter.fromJson(reader)
                    if (nameValue == null) {
                        throw MoshiUtil.unexpectedNull("name",
                            "name", reader)
                    }
                }
                1 -> {
                    typeValue = typeAdapter.fromJson(reader)
                    if (typeValue == null) {
                        throw MoshiUtil.unexpectedNull("type",
                            "type", reader)
                    }
                }
                2 -> {
                    srcValue = endPointAdapter.fromJson(reader)
                    if (srcValue == null) {
                        throw MoshiUtil.unexpectedNull("src",
                            "src", reader)
                    }
                }
                3 -> {
                    dstValue = endPointAdapter.fromJson(reader)
                    if (dstValue == null) {
                        throw MoshiUtil.unexpectedNull("dst",
                            "dst", reader)
                    }
                }
                4 -> {
                    priorityValue = priorityAdapter.fromJson(reader)
                    if (priorityValue == null) {
                        throw MoshiUtil.unexpectedNull("priority",
                            "priority", reader)
                    }
                }
                5 -> {
                    contentValue = contentAdapter.fromJson(reader)
                    if (contentValue == null) {
                        throw MoshiUtil.unexpectedNull("content",
                            "content", reader)
                    }
                }
                -1 -> {
                    // Both the unknown name and its value are skipped so the reader stays aligned
                    // on the next key; for example, an extra key holding {"x":1} has that whole
                    // nested object skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before validation. The checks then run in field order, so if both
        // name and type are absent the error names name.
        reader.endObject()
        if (nameValue == null) {
            throw MoshiUtil.missingProperty("name", "name", reader)
        }
        if (typeValue == null) {
            throw MoshiUtil.missingProperty("type", "type", reader)
        }
        if (srcValue == null) {
            throw MoshiUtil.missingProperty("src", "src", reader)
        }
        if (dstValue == null) {
            throw MoshiUtil.missingProperty("dst", "dst", reader)
        }
        if (priorityValue == null) {
            throw MoshiUtil.missingProperty("priority", "priority",
                reader)
        }
        if (contentValue == null) {
            throw MoshiUtil.missingProperty("content", "content",
                reader)
        }
        // The checks above smart-cast every local to non-null, so the constructor never receives
        // null.
        return RoomInviteRequestPayload(
            name = nameValue,
            type = typeValue,
            src = srcValue,
            dst = dstValue,
            priority = priorityValue,
            content = contentValue
        )
    }

    /**
     * A null payload throws instead of being written as JSON null; nullSafe() is the wrapper that
     * allows null. Output keys always appear as name, type, src, dst, priority, content, whatever
     * order they were read in.
     */
    override fun toJson(writer: JsonWriter, value_: RoomInviteRequestPayload?) {
        if (value_ == null) {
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
}
