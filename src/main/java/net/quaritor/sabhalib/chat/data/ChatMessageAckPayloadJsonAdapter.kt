/*
 * Converts ChatMessageAckPayload to and from a JSON object with the keys messageIds and
 * messageAckStatus. Each value is handled by an adapter taken from the supplied Moshi at
 * construction. fromJson reads the object in one pass and builds the payload only after endObject,
 * so the keys may come in any order.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

/**
 * Moshi JSON adapter for [ChatMessageAckPayload].
 */
class ChatMessageAckPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageAckPayload>() {

    /**
     * selectName returns an index into this table, so branches 0 and 1 in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "messageIds",
        "messageAckStatus"
    )

    private val setOfStringAdapter: JsonAdapter<Set<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                Set::class.java,
                String::class.java
            ),
            emptySet(),
            "messageIds"
        )

    private val chatMessageAckStatusAdapter: JsonAdapter<ChatMessageAckStatus> =
        moshi.adapter(ChatMessageAckStatus::class.java, emptySet(), "messageAckStatus")

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun fromJson(reader: JsonReader): ChatMessageAckPayload {
        // Null here means the key has not been seen yet; a repeated key overwrites the earlier
        // value.
        var messageIds: Set<String>? = null
        var messageAckStatus: ChatMessageAckStatus? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for this required key fails at once through
                    // unexpectedNull, which reports the key and the reader path.
                    messageIds = setOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "messageIds",
                        "messageIds",
                        reader
                    )
                }
                1 -> {
                    messageAckStatus = chatMessageAckStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "messageAckStatus",
                        "messageAckStatus",
                        reader
                    )
                }
                -1 -> {
                    // An unknown key, such as in {"extra":1}, is dropped name first and then
                    // value, so extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // An absent key fails here through missingProperty, after the whole object has been
        // consumed.
        return ChatMessageAckPayload(
            messageIds = messageIds ?: throw Util.missingProperty(
                "messageIds",
                "messageIds",
                reader
            ),
            messageAckStatus = messageAckStatus ?: throw Util.missingProperty(
                "messageAckStatus",
                "messageAckStatus",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: ChatMessageAckPayload?) {
        if (value == null) {
            // A null is rejected rather than written; wrap the adapter with nullSafe() to allow
            // nulls.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("messageIds")
        setOfStringAdapter.toJson(writer, value.messageIds)
        writer.name("messageAckStatus")
        chatMessageAckStatusAdapter.toJson(writer, value.messageAckStatus)

        writer.endObject()
    }

    override fun toString(): String {
        // The capacity equals the output length: 21 + 21 + 1 = 43 characters.
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("ChatMessageAckPayload").append(')')
        }
    }
}
