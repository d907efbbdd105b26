/*
 * Converts the JSON object holding chatMessages to and from RoomMessagesResponseBody with Moshi.
 * fromJson reads the one known key through a list adapter and skips every other key. A bit mask
 * records whether that key was seen. If it was seen, fromJson calls the plain constructor; if it
 * was absent, it calls a reflective constructor that receives the mask. toJson always writes the
 * one key.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.`internal`.Util.unexpectedNull
import net.quaritor.sabhalib.chat.data.ChatMessage
import java.lang.reflect.Constructor

class RoomMessagesResponseBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomMessagesResponseBody>() {
    /**
     * selectName returns 0 for chatMessages and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("chatMessages")

    private val chatMessagesAdapter: JsonAdapter<List<ChatMessage>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ChatMessage::class.java),
                setOf(),
                "chatMessages")

    @Volatile
    private var constructorRef: Constructor<RoomMessagesResponseBody>? = null

    override fun fromJson(reader: JsonReader): RoomMessagesResponseBody {
        // All bits start set; clearing bit 0 records that chatMessages was read, so a body
        // containing it ends with mask -2.
        var mask = -1
        var chatMessages: List<ChatMessage>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for this key throws instead of falling back to a
                    // default.
                    chatMessages = chatMessagesAdapter.fromJson(reader) ?: throw unexpectedNull("chatMessages", "chatMessages", reader)
                    mask = mask and 0x01.inv()
                }
            }
        }
        reader.endObject()
        return when (mask) {
            -2 -> {
                // The cast holds because mask -2 is reached only after a non-null list was
                // assigned.
                val __result = RoomMessagesResponseBody(chatMessages as List<ChatMessage>)
                __result
            }
            else -> {
                // Reached when the key was absent: mask -1 leaves bit 0 set, so the constructor
                // uses the parameter's default. The lookup is stored after first use; concurrent
                // first calls may each look it up, and the last store wins.
                val constructorRef = constructorRef ?: RoomMessagesResponseBody::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                constructorRef.newInstance(chatMessages, mask, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: RoomMessagesResponseBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("chatMessages")
        chatMessagesAdapter.toJson(writer, value.chatMessages)
        writer.endObject()
    }

    /**
     * 46 is the exact length: 21 characters of prefix, 24 of class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(46) { append("GeneratedJsonAdapter(").append("RoomMessagesResponseBody").append(')') }
}
