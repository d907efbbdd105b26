/*
 * Converts ChatTypingEventMessage to and from a JSON object with the keys id, version, agent,
 * timeStamp, realm and payload, passing each value to a Moshi adapter obtained once at
 * construction. Reading fills nullable locals, skips unknown keys and records in a bit mask
 * whether agent and realm appeared. When both appeared it calls the primary constructor; otherwise
 * it passes the mask to Kotlin's synthetic defaults constructor, which it looks up by reflection
 * and caches. Writing always emits all six keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil
import java.lang.reflect.Constructor

// JSON adapter for ChatTypingEventMessage
class ChatTypingEventMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatTypingEventMessage>() {
    /**
     * The key order here fixes the indices that selectName returns in fromJson: 0 is id through 5
     * is payload, and -1 is any key not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "version", "agent", "timeStamp", "realm", "payload"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "id"
    )
    /**
     * One string adapter serves version, agent and realm.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "version"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(), "timeStamp"
    )
    private val payloadAdapter: JsonAdapter<ChatTypingEventPayload> =
        moshi.adapter(
            ChatTypingEventPayload::class.java,
            emptySet(), "payload"
        )

    // Cached synthetic constructor that fills in default values for absent properties
    @Volatile
    private var constructorRef: Constructor<ChatTypingEventMessage>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(ChatTypingEventMessage)"
    }

    override fun fromJson(reader: JsonReader): ChatTypingEventMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: ChatTypingEventPayload? = null
        // Every bit starts set; reading agent clears bit 2 and reading realm clears bit 4,
        // matching their parameter positions, so a bit still set at the end tells the defaults
        // constructor to use that property's default.
        var maskResult = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values, so extra fields never
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for any key throws at once, and a repeated key overwrites the
                    // earlier value.
                    id =
                        intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                            "id", "id",
                            reader
                        )
                }
                1 -> {
                    version = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "version",
                        "version", reader
                    )
                }
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "agent", "agent",
                        reader
                    )
                    maskResult = maskResult and 0xfffffffb.toInt()
                }
                3 -> {
                    timeStamp =
                        longAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                            "timeStamp",
                            "timeStamp", reader
                        )
                }
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "realm",
                        "realm", reader
                    )
                    // If agent was also read, the mask is 0xfffffffb and 0xffffffef, which is
                    // 0xffffffeb, the value checked after the loop.
                    maskResult = maskResult and 0xffffffef.toInt()
                }
                5 -> {
                    payload = payloadAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "payload",
                        "payload", reader
                    )
                }
            }
        }
        reader.endObject()

        // Equality means agent and realm were both read and null-checked, so the casts below hold;
        // id, version, timeStamp and payload still need missingProperty because the mask tracks
        // only the two optional keys.
        return if (maskResult == 0xffffffeb.toInt()) {
            ChatTypingEventMessage(
                id = id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                version = version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw MoshiUtil.missingProperty(
                    "timeStamp",
                    "timeStamp", reader
                ),
                realm = realm as String,
                payload = payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader)
            )
        } else {
            // The six property types followed by the Int mask and the marker type select the
            // synthetic defaults constructor; after the first lookup, later calls reuse
            // constructorRef.
            val constructor: Constructor<ChatTypingEventMessage> = this.constructorRef
                ?: ChatTypingEventMessage::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    ChatTypingEventPayload::class.java,
                    Int::class.javaPrimitiveType,
                    MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Example: JSON with agent but no realm leaves the mask at 0xfffffffb, so bit 4 is
            // still set, realm is passed as null and the constructor substitutes its default; the
            // final null fills the marker slot.
            constructor.newInstance(
                id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                agent, timeStamp ?: throw MoshiUtil.missingProperty(
                    "timeStamp",
                    "timeStamp", reader
                ),
                realm,
                payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader),
                maskResult, null
            ) as ChatTypingEventMessage
        }
    }

    override fun toJson(writer: JsonWriter, message: ChatTypingEventMessage?) {
        // Null is rejected rather than written as JSON null; wrapping with nullSafe allows null
        // output.
        if (message == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Agent and realm are written even when their values came from defaults.
        writer.name("id")
        intAdapter.toJson(writer, message.id)
        writer.name("version")
        stringAdapter.toJson(writer, message.version)
        writer.name("agent")
        stringAdapter.toJson(writer, message.agent)
        writer.name("timeStamp")
        longAdapter.toJson(writer, message.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, message.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, message.payload)
        writer.endObject()
    }
}
