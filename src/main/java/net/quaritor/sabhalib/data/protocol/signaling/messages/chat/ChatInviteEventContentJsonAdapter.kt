/*
 * Converts ChatInviteEventContent to and from a JSON object with three required keys: type, length
 * and body. body is handed to a ChatInviteEventBody adapter from the Moshi instance, so nested
 * roomId parsing and its errors come from that adapter. Values are gathered into nullable locals
 * during the read loop, and the content is built only after the object closes.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChatInviteEventContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatInviteEventContent>() {
    /**
     * Indexes 0, 1 and 2 here are the branch numbers in fromJson, so the two must stay in the same
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "length", "body")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "type")

    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "length")

    private val bodyAdapter: JsonAdapter<ChatInviteEventBody> = moshi.adapter(ChatInviteEventBody::class.java,
        emptySet(), "body")

    /**
     * 44 is 21 for the prefix, 22 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ChatInviteEventContent").append(')')
    }

    override fun fromJson(reader: JsonReader): ChatInviteEventContent = reader.run {
        beginObject()
        var type: String? = null
        var length: Int? = null
        var body: ChatInviteEventBody? = null
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    type = typeAdapter.fromJson(this) ?: throw unexpectedNull("type", "type",
                        this)
                }
                1 -> {
                    length = lengthAdapter.fromJson(this) ?: throw unexpectedNull("length",
                        "length", this)
                }
                2 -> {
                    body = bodyAdapter.fromJson(this) ?: throw unexpectedNull("body", "body",
                        this)
                }
                -1 -> {
                    // Unknown name, skip.
                    skipName()
                    // An unknown key is skipped together with its value, so reading goes on with
                    // the next key.
                    skipValue()
                }
            }
        }
        endObject()
        // Absent keys are checked in the order type, length, body, so when several are missing the
        // first of these is the one reported.
        ChatInviteEventContent(
            type = type ?: throw missingProperty("type", "type", this),
            length = length ?: throw missingProperty("length", "length", this), body =
                body ?: throw missingProperty("body", "body", this)
        )
    }

    override fun toJson(writer: JsonWriter, value: ChatInviteEventContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            // Keys are written in the same order as the option table.
            beginObject()
            name("type")
            typeAdapter.toJson(this, value.type)
            name("length")
            lengthAdapter.toJson(this, value.length)
            name("body")
            bodyAdapter.toJson(this, value.body)
            endObject()
        }
    }
}
