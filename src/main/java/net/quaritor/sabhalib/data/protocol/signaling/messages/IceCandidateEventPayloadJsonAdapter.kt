/*
 * Converts IceCandidateEventPayload to and from JSON with Moshi, handing each field to an adapter
 * that is looked up once in the constructor. fromJson walks the object key by key and matches each
 * name against options by index. It collects the values into nullable locals and builds the
 * payload only after the closing brace, so all six keys must appear with non-null values. toJson
 * writes the six keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import solsaRen.signaling.MessageEndPoint

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

class IceCandidateEventPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IceCandidateEventPayload>() {
    /**
     * selectName returns a key's position in this list, so this order must match the branch
     * numbers 0 to 5 in fromJson. Reordering one without the other would store values in the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst",
        "priority", "content")

    private val nameAdapter: JsonAdapter<MessageName> =
        moshi.adapter(MessageName::class.java, emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "type")

    /**
     * A single adapter serves both src and dst because both have type MessageEndPoint; the src
     * label is passed only at lookup.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> =
        moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> =
        moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

    private val contentAdapter: JsonAdapter<IceCandidateEventContent> =
        moshi.adapter(IceCandidateEventContent::class.java, emptySet(), "content")

    /**
     * The capacity 46 is the exact length of the result: 21 characters of prefix, 24 of class name
     * and one closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("IceCandidateEventPayload").append(')')
        }

    override fun fromJson(reader: JsonReader): IceCandidateEventPayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: IceCandidateEventContent? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice keeps its last value, because each branch simply overwrites
            // the local.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here at once. An absent key is reported only
                    // after the object ends.
                    name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name", "name", reader)
                }
                1 -> {
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type", "type", reader)
                }
                2 -> {
                    src = endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "src", "src", reader)
                }
                3 -> {
                    dst = endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "dst", "dst", reader)
                }
                4 -> {
                    priority = priorityAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "priority", "priority", reader)
                }
                5 -> {
                    content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "content", "content", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Together, skipName and skipValue consume the key and its whole value,
                    // including nested objects, so the loop stays aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing keys are checked in declaration order, so if both name and dst are absent, the
        // error names name.
        return IceCandidateEventPayload(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            src = src ?: throw Util.missingProperty("src", "src", reader),
            dst = dst ?: throw Util.missingProperty("dst", "dst", reader),
            priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: IceCandidateEventPayload?
    ) {
        // A null payload is rejected instead of being written as JSON null; to write nulls, wrap
        // this adapter with nullSafe.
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
