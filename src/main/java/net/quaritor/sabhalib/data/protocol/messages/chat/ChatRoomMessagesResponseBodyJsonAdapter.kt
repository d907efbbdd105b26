/*
 * Reads and writes ChatRoomMessagesResponseBody as a JSON object with one key, chatMessages, and
 * passes each element to the Moshi adapter for ChatMessageBody. fromJson records in a bit mask
 * whether the key appeared. If it did, the primary constructor runs directly; if not, a reflected
 * constructor that takes the mask supplies the empty-list default. That constructor is looked up
 * the first time it is needed and cached in a volatile field for later calls.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.quaritor.sabhalib.data.chat.ChatMessageBody

/**
 * Moshi [JsonAdapter] for [ChatRoomMessagesResponseBody].
 * Handles the `chatMessages` field as a List<[ChatMessageBody]>.
 */
class ChatRoomMessagesResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ChatRoomMessagesResponseBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("chatMessages")

    private val listOfChatMessageBodyAdapter: JsonAdapter<List<ChatMessageBody>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ChatMessageBody::class.java),
            emptySet(),
            "chatMessages",
        )

    /**
     * Concurrent first calls may each reflect the constructor, but each stores an equivalent
     * reference, so later calls reuse it.
     */
    @Volatile
    private var constructorRef: Constructor<ChatRoomMessagesResponseBody>? = null

    override fun toString(): String =
        buildString(50) { append("GeneratedJsonAdapter(").append("ChatRoomMessagesResponseBody").append(')') }

    override fun fromJson(reader: JsonReader): ChatRoomMessagesResponseBody {
        var chatMessages: List<ChatMessageBody>? = null
        // Bit 0 set means chatMessages is absent; -1 has every bit set, and clearing bit 0 gives
        // -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws instead of falling back to the default list.
                    chatMessages = listOfChatMessageBodyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("chatMessages", "chatMessages", reader)
                    // chatMessages was present, so its default value is not needed
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equality with -2 proves the key was read, so the cast never meets null; an empty object
        // {} leaves -1 and falls through.
        if (mask0 == 0xfffffffe.toInt()) {
            return ChatRoomMessagesResponseBody(chatMessages = chatMessages as List<ChatMessageBody>)
        }
        // Missing fields are filled in by the synthetic constructor that applies the defaults
        val localConstructor = this.constructorRef
            ?: ChatRoomMessagesResponseBody::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Mask -1 keeps bit 0 set, so the constructor substitutes emptyList(); the trailing null
        // fills the marker parameter.
        return localConstructor.newInstance(chatMessages, mask0, null)
    }

    override fun toJson(
        writer: JsonWriter,
        value: ChatRoomMessagesResponseBody?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("chatMessages")
        listOfChatMessageBodyAdapter.toJson(writer, value.chatMessages)
        writer.endObject()
    }
}
