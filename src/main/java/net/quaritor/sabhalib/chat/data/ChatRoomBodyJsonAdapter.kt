/*
 * Converts ChatRoomBody to and from a JSON object through Moshi, passing each property to a child
 * adapter that is resolved once from the Moshi instance at construction. Reading matches keys
 * against a fixed option table and keeps the values in local variables. It builds the object only
 * after the closing brace, so the required fields can be checked there. Writing emits all nine
 * keys in a fixed order. The option table and the when branches in fromJson share index positions,
 * so the two must change together.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class ChatRoomBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatRoomBody>() {
    /**
     * The indices follow this order: selectName returns 0 for "roomId" through 8 for "userStatus",
     * and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roomId", "name",
        "messageInfo", "displayMessage", "chatMessages", "participants", "groupType", "chatRoomStatus",
        "userStatus")

    /**
     * Declared non-null, but fromJson still guards its result with ?: throw, so a JSON null for
     * roomId becomes an error instead of a null in the data class.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "roomId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val nullableMessageInfoAdapter: JsonAdapter<MessageInfo?> =
        moshi.adapter(MessageInfo::class.java, emptySet(), "messageInfo")

    private val nullableChatMessageAdapter: JsonAdapter<ChatMessage?> =
        moshi.adapter(ChatMessage::class.java, emptySet(), "displayMessage")

    private val nullableListOfChatMessageAdapter: JsonAdapter<List<ChatMessage>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ChatMessage::class.java),
            emptySet(), "chatMessages")

    private val setOfStringAdapter: JsonAdapter<Set<String>> =
        moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java),
            emptySet(), "participants")

    private val groupTypeAdapter: JsonAdapter<GroupType> =
        moshi.adapter(GroupType::class.java, emptySet(), "groupType")

    private val chatRoomStatusAdapter: JsonAdapter<ChatRoomStatus> =
        moshi.adapter(ChatRoomStatus::class.java, emptySet(), "chatRoomStatus")

    private val nullableUserStatusAdapter: JsonAdapter<UserStatus?> =
        moshi.adapter(UserStatus::class.java, emptySet(), "userStatus")

    /**
     * Keys may come in any order, and a repeated key overwrites the earlier value. Example: for
     * {"roomId":"r1","extra":true} the unknown key is skipped and the loop ends. Building the
     * object then reaches participants, still null, and missingProperty throws.
     */
    override fun fromJson(reader: JsonReader): ChatRoomBody {
        var roomId: String? = null
        var name: String? = null
        var messageInfo: MessageInfo? = null
        var displayMessage: ChatMessage? = null
        var chatMessages: List<ChatMessage>? = null
        var participants: Set<String>? = null
        var groupType: GroupType? = null
        var chatRoomStatus: ChatRoomStatus? = null
        var userStatus: UserStatus? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required key fails at once with unexpectedNull, while a key
                // that is absent is only caught after the loop by missingProperty.
                0 -> roomId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("roomId",
                    "roomId", reader)
                // An optional field accepts an explicit null and also stays null when its key is
                // absent, so both inputs give the same result.
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> messageInfo = nullableMessageInfoAdapter.fromJson(reader)
                3 -> displayMessage = nullableChatMessageAdapter.fromJson(reader)
                4 -> chatMessages = nullableListOfChatMessageAdapter.fromJson(reader)
                // The JSON array becomes a Set, so repeated participant ids collapse into one.
                5 -> participants = setOfStringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("participants", "participants", reader)
                6 -> groupType = groupTypeAdapter.fromJson(reader)
                    ?: throw unexpectedNull("groupType", "groupType", reader)
                7 -> chatRoomStatus = chatRoomStatusAdapter.fromJson(reader)
                    ?: throw unexpectedNull("chatRoomStatus", "chatRoomStatus", reader)
                8 -> userStatus = nullableUserStatusAdapter.fromJson(reader)
            }
        }
        // The required fields are checked only after the whole object is consumed, which is why
        // their order in the JSON does not matter.
        reader.endObject()
        return ChatRoomBody(
            roomId = roomId ?: throw missingProperty("roomId", "roomId", reader),
            name = name,
            messageInfo = messageInfo,
            displayMessage = displayMessage,
            chatMessages = chatMessages,
            participants = participants ?: throw missingProperty("participants", "participants", reader),
            groupType = groupType ?: throw missingProperty("groupType", "groupType", reader),
            chatRoomStatus = chatRoomStatus ?: throw missingProperty("chatRoomStatus", "chatRoomStatus", reader),
            userStatus = userStatus
        )
    }

    /**
     * Rejects a null argument; a caller with a nullable value needs the nullSafe() wrapper that
     * the message names.
     */
    override fun toJson(writer: JsonWriter, value_: ChatRoomBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        stringAdapter.toJson(writer, value_.roomId)
        // A null optional value is passed to its child adapter; with Moshi's usual null-safe
        // adapters this writes a JSON null, and the key is kept only when the writer's
        // serializeNulls is on.
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("messageInfo")
        nullableMessageInfoAdapter.toJson(writer, value_.messageInfo)
        writer.name("displayMessage")
        nullableChatMessageAdapter.toJson(writer, value_.displayMessage)
        writer.name("chatMessages")
        nullableListOfChatMessageAdapter.toJson(writer, value_.chatMessages)
        writer.name("participants")
        setOfStringAdapter.toJson(writer, value_.participants)
        writer.name("groupType")
        groupTypeAdapter.toJson(writer, value_.groupType)
        writer.name("chatRoomStatus")
        chatRoomStatusAdapter.toJson(writer, value_.chatRoomStatus)
        writer.name("userStatus")
        nullableUserStatusAdapter.toJson(writer, value_.userStatus)
        writer.endObject()
    }

    override fun toString(): String {
        // 34 is the exact length of "GeneratedJsonAdapter(ChatRoomBody)": 21 + 12 + 1.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("ChatRoomBody").append(')')
        }
    }
}
