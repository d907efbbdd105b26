/*
 * Reads and writes ChatMessageAckPayload as a JSON object with two keys, messageIds and
 * messageAckStatus. Each key is matched against a prebuilt options table and handed to a nested
 * adapter taken from Moshi at construction. fromJson gathers both values in nullable locals and
 * builds the payload only after the object closes, so the keys may come in any order. A null or
 * missing value for either key throws through Moshi's Util helpers.
 */
package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChatMessageAckPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageAckPayload>() {
    /**
     * selectName returns 0 for messageIds and 1 for messageAckStatus, or -1 for any other key.
     */
    private val options = JsonReader.Options.of("messageIds", "messageAckStatus")
    private val messageIdsAdapter: JsonAdapter<Set<String>> =
        moshi.adapter(
            Types.newParameterizedType(Set::class.java, String::class.java),
            emptySet(),
            "messageIds",
        )
    private val messageAckStatusAdapter: JsonAdapter<ChatMessageAckStatusBody> =
        moshi.adapter(ChatMessageAckStatusBody::class.java, emptySet(), "messageAckStatus")

    override fun fromJson(reader: JsonReader): ChatMessageAckPayload {
        reader.beginObject()

        var messageIds: Set<String>? = null
        var messageAckStatus: ChatMessageAckStatusBody? = null

        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 ->
                    messageIds =
                        messageIdsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("messageIds", "messageIds", reader)

                1 ->
                    messageAckStatus =
                        messageAckStatusAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("messageAckStatus", "messageAckStatus", reader)

                -1 -> {
                    // Both the unknown name and its value are skipped, which leaves the reader on
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // A value that is still null here means its key never appeared, and this fails instead of
        // falling back to a default.
        return ChatMessageAckPayload(
            messageIds =
                messageIds
                    ?: throw Util.missingProperty("messageIds", "messageIds", reader),
            messageAckStatus =
                messageAckStatus
                    ?: throw Util.missingProperty(
                        "messageAckStatus",
                        "messageAckStatus",
                        reader,
                    ),
        )
    }

    override fun toJson(writer: JsonWriter, payload: ChatMessageAckPayload?) {
        val value =
            payload
                ?: throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
                )

        // Keys are always written in this fixed order, whatever order they were read in.
        writer.beginObject()
        writer.name("messageIds")
        messageIdsAdapter.toJson(writer, value.messageIds)
        writer.name("messageAckStatus")
        messageAckStatusAdapter.toJson(writer, value.messageAckStatus)
        writer.endObject()
    }

    /**
     * 43 is only the starting capacity of the builder; the result is
     * GeneratedJsonAdapter(ChatMessageAckPayload).
     */
    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(")
            append("ChatMessageAckPayload")
            append(')')
        }
}
