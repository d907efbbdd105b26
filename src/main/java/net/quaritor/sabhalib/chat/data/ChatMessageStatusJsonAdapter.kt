/*
 * Converts ChatMessageStatus to and from a JSON object with the keys received, receivedTime, read
 * and readTime, all required. The two booleans share one adapter and the two timestamps share
 * another, both taken from Moshi at construction. fromJson reads keys in any order, fails on an
 * explicit null at once and on an absent key after the object ends. toJson writes all four keys in
 * a fixed order.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/**
 * Moshi JSON adapter for [ChatMessageStatus].
 */
class ChatMessageStatusJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageStatus>() {

    /**
     * Index positions 0 to 3 here must line up with the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "received",
        "receivedTime",
        "read",
        "readTime"
    )

    /**
     * One boolean adapter serves both received and read, and longAdapter serves both receivedTime
     * and readTime; the label names only the first property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "received")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "receivedTime")

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun fromJson(reader: JsonReader): ChatMessageStatus {
        // These locals are null until their key is read; a duplicate key overwrites the earlier
        // value.
        var received: Boolean? = null
        var receivedTime: Long? = null
        var read: Boolean? = null
        var readTime: Long? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Explicit nulls are rejected per key, so {"received":null} fails immediately
                    // with a path-bearing error.
                    received = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "received",
                        "received",
                        reader
                    )
                }
                1 -> {
                    receivedTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "receivedTime",
                        "receivedTime",
                        reader
                    )
                }
                2 -> {
                    read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "read",
                        "read",
                        reader
                    )
                }
                3 -> {
                    readTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "readTime",
                        "readTime",
                        reader
                    )
                }
                -1 -> {
                    // Unrecognized keys are consumed and ignored, so the loop keeps going past
                    // them.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // All four fields are required: an object missing readTime, for instance, throws
        // missingProperty here even when the other three were read.
        return ChatMessageStatus(
            received = received ?: throw Util.missingProperty(
                "received",
                "received",
                reader
            ),
            receivedTime = receivedTime ?: throw Util.missingProperty(
                "receivedTime",
                "receivedTime",
                reader
            ),
            read = read ?: throw Util.missingProperty(
                "read",
                "read",
                reader
            ),
            readTime = readTime ?: throw Util.missingProperty(
                "readTime",
                "readTime",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: ChatMessageStatus?) {
        // A null status is refused; callers needing nulls wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("received")
        booleanAdapter.toJson(writer, value.received)
        writer.name("receivedTime")
        longAdapter.toJson(writer, value.receivedTime)
        writer.name("read")
        booleanAdapter.toJson(writer, value.read)
        writer.name("readTime")
        longAdapter.toJson(writer, value.readTime)

        writer.endObject()
    }

    override fun toString(): String {
        // The capacity matches the result: 21 + 17 + 1 = 39 characters.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("ChatMessageStatus").append(')')
        }
    }
}
