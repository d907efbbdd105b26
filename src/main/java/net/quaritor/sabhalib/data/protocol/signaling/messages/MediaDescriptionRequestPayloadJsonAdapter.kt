/*
 * Converts a MediaDescriptionRequestPayload to and from a JSON object with the six keys name,
 * type, src, dst, priority and content. Each key is handled by a delegate adapter that is looked
 * up once from the Moshi instance when this adapter is built. fromJson reads keys in any order
 * into local nullable slots and skips keys it does not know. It builds the payload only after the
 * object is closed and every slot is filled. toJson writes the same six keys in a fixed order, and
 * every property is required both ways: an explicit JSON null or an absent key ends in an
 * exception.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

import solsaRen.signaling.MessageEndPoint

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

class MediaDescriptionRequestPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MediaDescriptionRequestPayload>() {
    /**
     * The when branches in fromJson depend on this order: selectName returns 0 for "name" through
     * 5 for "content", so adding or reordering a key means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "type",
        "src",
        "dst",
        "priority",
        "content"
    )

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(
        MessageName::class.java,
        emptySet(),
        "name"
    )

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(
        MessageType::class.java,
        emptySet(),
        "type"
    )

    /**
     * One adapter serves both src and dst, since both are MessageEndPoint values.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(
        MessageEndPoint::class.java,
        emptySet(),
        "src"
    )

    private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(
        MessagePriority::class.java,
        emptySet(),
        "priority"
    )

    private val contentAdapter: JsonAdapter<MediaDescriptionRequestContent> = moshi.adapter(
        MediaDescriptionRequestContent::class.java,
        emptySet(),
        "content"
    )

    @Suppress("ComplexMethod")
    override fun fromJson(reader: JsonReader): MediaDescriptionRequestPayload {
        // Each slot stays null until its key is seen; if a key appears twice, the later value
        // overwrites the earlier one.
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: MediaDescriptionRequestContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next key against options and returns its index, or -1 when
            // the key is not listed.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null fails here at once with unexpectedNull, while an absent key
                    // is caught after the loop by missingProperty.
                    name = nameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "name",
                            "name",
                            reader
                        )
                }

                1 -> {
                    type = typeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "type",
                            "type",
                            reader
                        )
                }

                2 -> {
                    src = endPointAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "src",
                            "src",
                            reader
                        )
                }

                3 -> {
                    dst = endPointAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "dst",
                            "dst",
                            reader
                        )
                }

                4 -> {
                    priority = priorityAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "priority",
                            "priority",
                            reader
                        )
                }

                5 -> {
                    content = contentAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "content",
                            "content",
                            reader
                        )
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // value are skipped to keep the reader on the next key.
                    reader.skipValue()
                }
            }
        }
        // The required checks run only after the whole object is consumed, so keys may come in any
        // order. They are tested in declaration order, so if both name and content are missing,
        // only name is reported.
        reader.endObject()
        if (name == null) {
            throw Util.missingProperty(
                "name",
                "name",
                reader
            )
        }
        if (type == null) {
            throw Util.missingProperty(
                "type",
                "type",
                reader
            )
        }
        if (src == null) {
            throw Util.missingProperty(
                "src",
                "src",
                reader
            )
        }
        if (dst == null) {
            throw Util.missingProperty(
                "dst",
                "dst",
                reader
            )
        }
        if (priority == null) {
            throw Util.missingProperty(
                "priority",
                "priority",
                reader
            )
        }
        if (content == null) {
            throw Util.missingProperty(
                "content",
                "content",
                reader
            )
        }
        // Reached only when all six checks passed, so smart casts make every argument non-null
        // here.
        return MediaDescriptionRequestPayload(
            name = name,
            type = type,
            src = src,
            dst = dst,
            priority = priority,
            content = content
        )
    }

    @Suppress("ComplexMethod")
    override fun toJson(
        writer: JsonWriter,
        value: MediaDescriptionRequestPayload?
    ) {
        // Null is rejected rather than written as JSON null; a caller that must write null has to
        // wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in the same order as options, each through the same delegate fromJson uses,
        // so output read back gives an equal payload whenever the delegates round-trip.
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(
            writer,
            value.name
        )
        writer.name("type")
        typeAdapter.toJson(
            writer,
            value.type
        )
        writer.name("src")
        endPointAdapter.toJson(
            writer,
            value.src
        )
        writer.name("dst")
        endPointAdapter.toJson(
            writer,
            value.dst
        )
        writer.name("priority")
        priorityAdapter.toJson(
            writer,
            value.priority
        )
        writer.name("content")
        contentAdapter.toJson(
            writer,
            value.content
        )
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MediaDescriptionRequestPayload)"
}
