/*
 * Converts ChatRoomUsers to and from a two-key JSON object through Moshi, using one string adapter
 * and one set adapter that are built at construction. Reading collects roomId and participants in
 * any order and skips unknown keys. It fails if either key is null or absent. Writing emits both
 * keys in a fixed order.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class ChatRoomUsersJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatRoomUsers>() {
    /**
     * selectName gives 0 for "roomId", 1 for "participants" and -1 for anything else, matching the
     * when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roomId", "participants")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "roomId")

    private val setOfStringAdapter: JsonAdapter<Set<String>> =
        moshi.adapter(
            Types.newParameterizedType(Set::class.java,
                String::class.java),
            emptySet(), "participants"
        )

    /**
     * Example: {"participants":["a","a"],"roomId":"r1","x":0} yields roomId r1 and participants
     * {a}; the key x is skipped.
     */
    override fun fromJson(reader: JsonReader): ChatRoomUsers {
        reader.beginObject()
        var roomId: String? = null
        var participants: Set<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> roomId =
                    stringAdapter.fromJson(reader) ?: throw unexpectedNull("roomId",
                        "roomId", reader)

                // An explicit JSON null fails here at once, which is different from a missing key.
                1 -> participants = setOfStringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "participants",
                    "participants", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // An absent key is reported by missingProperty only here, after the closing brace has been
        // consumed.
        reader.endObject()
        return ChatRoomUsers(
            roomId = roomId ?: throw missingProperty("roomId", "roomId", reader),
            participants = participants ?: throw missingProperty("participants",
                "participants", reader)
        )
    }

    /**
     * Rejects null rather than writing a JSON null.
     */
    override fun toJson(writer: JsonWriter, users: ChatRoomUsers?) {
        if (users == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        stringAdapter.toJson(writer, users.roomId)
        writer.name("participants")
        setOfStringAdapter.toJson(writer, users.participants)
        writer.endObject()
    }

    /**
     * 35 is the exact length of "GeneratedJsonAdapter(ChatRoomUsers)": 21 + 13 + 1.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ChatRoomUsers").append(')')
    }
}
