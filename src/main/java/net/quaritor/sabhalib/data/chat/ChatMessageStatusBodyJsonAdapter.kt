/*
 * Converts ChatMessageStatusBody to and from a JSON object with four keys, all of them required.
 * toJson writes received, receivedTime, read and readTime in that order. fromJson matches names
 * against the options table by index and builds the body once the object ends.
 */
package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChatMessageStatusBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatMessageStatusBody>() {
    /**
     * The index order here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "received", "receivedTime", "read", "readTime",
    )
    /**
     * One adapter serves both flags and one serves both timestamps; because they use primitive
     * types, they reject JSON null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "received")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "receivedTime")

    override fun toJson(
        writer: JsonWriter,
        value: ChatMessageStatusBody?,
    ) {
        // Null is rejected here; callers that need to write null must wrap the adapter with
        // nullSafe().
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

    /**
     * An explicit null for any key throws unexpectedNull at once, while an absent key throws
     * missingProperty after the object is closed. Unknown keys are skipped, and a repeated key
     * keeps its last value.
     */
    override fun fromJson(reader: JsonReader): ChatMessageStatusBody {
        var received: Boolean? = null
        var receivedTime: Long? = null
        var read: Boolean? = null
        var readTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> received = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("received", "received", reader)
                1 -> receivedTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receivedTime", "receivedTime", reader)
                2 -> read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read", "read", reader)
                3 -> readTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readTime", "readTime", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return ChatMessageStatusBody(
            received = received ?: throw Util.missingProperty("received", "received", reader),
            receivedTime = receivedTime ?: throw Util.missingProperty("receivedTime", "receivedTime", reader),
            read = read ?: throw Util.missingProperty("read", "read", reader),
            readTime = readTime ?: throw Util.missingProperty("readTime", "readTime", reader),
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChatMessageStatusBody)"
}
