/*
 * Converts ChatRoom objects to and from JSON objects for Moshi. The constructor asks the given
 * Moshi instance once for one delegate adapter per property type, and fromJson and toJson reuse
 * those delegates for every object. fromJson reads keys in whatever order they arrive and keeps
 * each value in a local. Only after the closing brace does it check that roomId, participants,
 * groupType and chatRoomStatus were present, and then it builds the ChatRoom. toJson writes the
 * same nine keys in one fixed order.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ChatRoomJsonAdapter(moshi: Moshi) : JsonAdapter<ChatRoom>() {
    /**
     * The position of each name here is the number that selectName returns and that the when in
     * fromJson branches on, so reordering or inserting a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "roomId",
        "name",
        "messageInfo",
        "displayMessage",
        "chatMessages",
        "participants",
        "groupType",
        "chatRoomStatus",
        "userStatus"
    )

    /**
     * Both String delegates come from the same type. This one is paired with an elvis check in
     * fromJson, so a JSON null for roomId is rejected rather than stored, while the nullable one
     * below lets name stay null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "roomId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableMessageInfoAdapter: JsonAdapter<MessageInfo?> =
        moshi.adapter(MessageInfo::class.java, emptySet(), "messageInfo")

    private val nullableChatMessageAdapter: JsonAdapter<ChatMessage?> =
        moshi.adapter(ChatMessage::class.java, emptySet(), "displayMessage")

    private val nullableListOfChatMessageAdapter: JsonAdapter<List<ChatMessage>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ChatMessage::class.java),
            emptySet(),
            "chatMessages"
        )

    /**
     * Because this asks for a Set adapter, a JSON array ["a","b","a"] becomes the two-element set
     * {a, b}, so duplicate participants collapse into one.
     */
    private val setOfStringAdapter: JsonAdapter<Set<String>> =
        moshi.adapter(
            Types.newParameterizedType(MutableSet::class.java, String::class.java),
            emptySet(),
            "participants"
        )

    private val groupTypeAdapter: JsonAdapter<GroupType> =
        moshi.adapter(GroupType::class.java, emptySet(), "groupType")

    private val chatRoomStatusAdapter: JsonAdapter<ChatRoomStatus> =
        moshi.adapter(ChatRoomStatus::class.java, emptySet(), "chatRoomStatus")

    private val nullableUserStatusAdapter: JsonAdapter<UserStatus?> =
        moshi.adapter(UserStatus::class.java, emptySet(), "userStatus")

    override fun fromJson(reader: JsonReader): ChatRoom {
        // Each local stays null until its key is read, or stays null for an optional key given as
        // JSON null. A key that appears twice keeps its later value.
        var roomId_: String? = null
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
                // A required property that is present but null fails at once with
                // JsonDataException from Util.unexpectedNull, which names the JSON path. A
                // required property that is absent only fails after the whole object has been
                // read.
                0 -> roomId_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "roomId",
                    "roomId",
                    reader
                )

                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    messageInfo = nullableMessageInfoAdapter.fromJson(reader)
                }

                3 -> {
                    displayMessage = nullableChatMessageAdapter.fromJson(reader)
                }

                4 -> {
                    chatMessages = nullableListOfChatMessageAdapter.fromJson(reader)
                }

                5 -> {
                    participants = setOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "participants",
                        "participants",
                        reader
                    )
                }

                6 -> {
                    groupType = groupTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "groupType",
                        "groupType",
                        reader
                    )
                }

                7 -> {
                    chatRoomStatus = chatRoomStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "chatRoomStatus",
                        "chatRoomStatus",
                        reader
                    )
                }

                8 -> {
                    userStatus = nullableUserStatusAdapter.fromJson(reader)
                }

                -1 -> {
                    // selectName returns -1 for a key not in options, such as "extra": 1. Skipping
                    // both the name and its value lets unknown keys pass instead of failing the
                    // read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required properties are checked only here. For input {"roomId":"r1"}, the whole object
        // is read, and then Util.missingProperty throws for participants, the first missing
        // property in this argument order.
        return ChatRoom(
            roomId = roomId_ ?: throw Util.missingProperty("roomId", "roomId", reader),
            name = name,
            messageInfo = messageInfo,
            displayMessage = displayMessage,
            chatMessages = chatMessages,
            participants = participants ?: throw Util.missingProperty(
                "participants",
                "participants",
                reader
            ),
            groupType = groupType ?: throw Util.missingProperty(
                "groupType",
                "groupType",
                reader
            ),
            chatRoomStatus = chatRoomStatus ?: throw Util.missingProperty(
                "chatRoomStatus",
                "chatRoomStatus",
                reader
            ),
            userStatus = userStatus
        )
    }

    /**
     * Every key is written, the nullable ones included. With Moshi's default writer a null value
     * drops its key, so name: null is left out unless serializeNulls is on. fromJson reads that
     * omission back as null either way.
     */
    override fun toJson(writer: JsonWriter, value_: ChatRoom?) {
        // This adapter does not handle a null ChatRoom itself. Wrapping it with nullSafe() makes a
        // null value write as JSON null instead of throwing.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("roomId")
        stringAdapter.toJson(writer, value_.roomId)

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

    /**
     * Returns the fixed label GeneratedJsonAdapter(ChatRoom). The 30 only sets the builder's
     * starting capacity.
     */
    override fun toString(): String {
        return buildString(30) {
            append("GeneratedJsonAdapter(")
            append("ChatRoom")
            append(')')
        }
    }
}
