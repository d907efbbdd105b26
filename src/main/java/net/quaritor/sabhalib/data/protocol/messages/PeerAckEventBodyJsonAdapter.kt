/*
 * Converts PeerAckEventBody to and from a JSON object with the keys messageType and resourceId.
 * Each value is handed to an adapter that Moshi supplies at construction. Reading skips unknown
 * keys and fails when resourceId is missing or null. Writing always emits both keys.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PeerAckEventBodyJsonAdapter(moshi: Moshi) : JsonAdapter<PeerAckEventBody>() {
    /**
     * The order of these names sets the results of selectName below: 0 means messageType and 1
     * means resourceId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("messageType", "resourceId")

    private val messageTypeAdapter: JsonAdapter<PeerAckMessageType?> = moshi.adapter<PeerAckMessageType?>(
        PeerAckMessageType::class.java, emptySet(), "messageType"
    )

    private val resourceIdAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(), "resourceId"
    )

    /**
     * The capacity of 38 is exactly the length of GeneratedJsonAdapter(PeerAckEventBody): 21 + 16
     * + 1 characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PeerAckEventBody").append(')')
    }

    override fun fromJson(reader: JsonReader): PeerAckEventBody {
        var messageType: PeerAckMessageType? = null
        var resourceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> messageType = messageTypeAdapter.fromJson(reader)
                // An explicit JSON null is rejected here, while a missing key is caught only after
                // the loop.
                1 -> resourceId = resourceIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("resourceId", "resourceId", reader)
                -1 -> {
                    // Unknown property: skip both name and value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // messageType may still be null here, either because the key was absent or because it held
        // null.
        return PeerAckEventBody(
            messageType,
            resourceId ?: throw Util.missingProperty("resourceId", "resourceId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PeerAckEventBody?) {
        if (value_ == null) {
            // A null body is refused here, so callers must wrap the adapter with nullSafe() to
            // write null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("messageType")
        messageTypeAdapter.toJson(writer, value_.messageType)
        writer.name("resourceId")
        resourceIdAdapter.toJson(writer, value_.resourceId)
        writer.endObject()
    }
}
