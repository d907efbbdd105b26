/*
 * Converts a ChatRoomUsersEventMessage to and from JSON. Unlike the plain adapters, agent and
 * realm have constructor defaults, so reading tracks in a bit mask which of them were present.
 * When both were present it calls the constructor directly. Otherwise it looks up the defaults
 * constructor by reflection once, caches it, and passes the mask so the class fills in the absent
 * values. Writing always emits all six keys, including defaulted values.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * JSON Adapter Generated for [ChatRoomUsersEventMessage]
 */
internal class ChatRoomUsersEventMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ChatRoomUsersEventMessage>() {
    /**
     * Volatile makes a constructor looked up on one thread visible to other threads. If two
     * threads race, both do the lookup and store equivalent results.
     */
    @Volatile
    private var constructorRef: Constructor<ChatRoomUsersEventMessage>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "version",
        "agent",
        "timeStamp",
        "realm",
        "payload"
    )
    private val idAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java,
        emptySet(),
        "id"
    )
    /**
     * One String adapter serves version, agent and realm alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "version"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.java,
        emptySet(),
        "timeStamp"
    )
    private val payloadAdapter: JsonAdapter<ChatRoomUsersEventPayload> = moshi.adapter<ChatRoomUsersEventPayload>(
        ChatRoomUsersEventPayload::class.java,
        emptySet(),
        "payload"
    )
    override fun fromJson(reader: JsonReader): ChatRoomUsersEventMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: ChatRoomUsersEventPayload? = null
        // A cleared bit marks a parameter with a default value that was read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = idAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "id", "id",
                    reader
                )
                1 -> version = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "version", "version", reader
                )
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "agent", "agent",
                        reader
                    )
                    // Example: -1 and the inverse of 4 gives -5, which clears only the agent bit.
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> timeStamp = longAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "timeStamp",
                    "timeStamp", reader
                )
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "realm", "realm",
                        reader
                    )
                    // Example: after agent was read, -5 and the inverse of 16 gives -21, which
                    // clears the realm bit as well.
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> payload = payloadAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "payload",
                    "payload", reader
                )
            }
        }
        reader.endObject()
        // The target value is the inverse of (4 or 16), which is -21, and it is reached only when
        // both agent and realm were read. If only agent was read the mask stays at -5, and the
        // defaults path below is taken.
        if (mask0 == ((1 shl 2) or (1 shl 4)).inv()) {
            // Every parameter with a default value was read, call the constructor directly
            return ChatRoomUsersEventMessage(
                id = id ?: throw missingProperty("id", "id", reader),
                version = version ?: throw missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw missingProperty("payload", "payload", reader)
            )
        }
        // Let the synthetic defaults constructor fill in the parameters that were not read
        val localConstructor: Constructor<ChatRoomUsersEventMessage> = this.constructorRef
            ?: ChatRoomUsersEventMessage::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                ChatRoomUsersEventPayload::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Unread agent or realm values are passed as null; their still-set mask bits make the
        // constructor substitute the defaults. Required fields still throw missingProperty, and
        // the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            id ?: throw missingProperty("id", "id", reader),
            version ?: throw missingProperty("version", "version", reader),
            agent,
            timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
            realm,
            payload ?: throw missingProperty("payload", "payload", reader),
            mask0,
            null
        )
    }

    /**
     * Writing a null message throws unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ChatRoomUsersEventMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("agent")
        // agent and realm are always written, even when they hold their default values, so the
        // output never omits them.
        stringAdapter.toJson(writer, value.agent)
        writer.name("timeStamp")
        longAdapter.toJson(writer, value.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, value.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, value.payload)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ChatRoomUsersEventMessage)"
    }
}
