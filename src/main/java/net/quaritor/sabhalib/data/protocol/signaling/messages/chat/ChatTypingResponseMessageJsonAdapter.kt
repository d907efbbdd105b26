/*
 * Converts ChatTypingResponseMessage to and from a JSON object with the keys id, version, agent,
 * timeStamp, realm and payload. fromJson decodes each known key with a delegate adapter and uses
 * mask0 to record whether agent and realm were seen. If both were seen, it calls the primary
 * constructor. If either is missing, it calls Kotlin's synthetic defaults constructor instead,
 * which it looks up by reflection once and caches in constructorRef. toJson always writes all six
 * keys.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil
import java.lang.reflect.Constructor

class ChatTypingResponseMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatTypingResponseMessage>() {
    /**
     * The position of each string here is the index selectName returns in fromJson, so reordering
     * these strings means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "version",
        "agent",
        "timeStamp",
        "realm",
        "payload",
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * Shared by version, agent and realm.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<ChatTypingResponsePayload> =
        moshi.adapter(
            ChatTypingResponsePayload::class.java,
            emptySet(),
            "payload",
        )

    @Volatile
    private var constructorRef: Constructor<ChatTypingResponseMessage>? =
        null

    override fun fromJson(reader: JsonReader): ChatTypingResponseMessage {
        var idVar: Int? = null
        var versionVar: String? = null
        var agentVar: String? = null
        var timeStampVar: Long? = null
        var realmVar: String? = null
        var payloadVar: ChatTypingResponsePayload? = null
        // A set bit i means parameter i takes its default. Starting at -1 sets every bit, and
        // fromJson only ever clears bit 2 (agent) and bit 4 (realm).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skips the unmatched key along with its value, so extra fields in the input
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null throws unexpectedNull right away, while an absent key is
                // only caught later by missingProperty. If a key repeats, the last value wins.
                0 -> idVar = intAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("id", "id", reader)

                1 -> versionVar = stringAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("version", "version", reader)

                2 -> {
                    agentVar = stringAdapter.fromJson(reader)
                        ?: throw MoshiUtil.unexpectedNull("agent", "agent", reader)
                    // Clears bit 2, the agent position, so the constructor uses the parsed value.
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> timeStampVar = longAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("timeStamp", "timeStamp", reader)

                4 -> {
                    realmVar = stringAdapter.fromJson(reader)
                        ?: throw MoshiUtil.unexpectedNull("realm", "realm", reader)
                    // 0x10 is bit 4, the realm position.
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> payloadVar = payloadAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("payload", "payload", reader)
            }
        }
        reader.endObject()
        // 0xFFFFFFEB is -1 with 0x4 and 0x10 cleared, meaning both agent and realm were read. For
        // example, if only agent is present the mask is 0xFFFFFFFB, which fails this test, and bit
        // 4 stays set, so realm takes its default.
        if (mask0 == 0xFFFFFFEB.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            // update non-null local variables on the optional parameters
            agentVar = agentVar as String
            // Both casts hold because passing the mask test proves both values were assigned.
            realmVar = realmVar as String
            return ChatTypingResponseMessage(
                idVar ?: throw MoshiUtil.missingProperty("id", "id", reader),
                versionVar ?: throw MoshiUtil.missingProperty("version", "version", reader),
                agentVar,
                timeStampVar ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
                realmVar,
                payloadVar ?: throw MoshiUtil.missingProperty("payload", "payload", reader),
            )
        } else {
            // The parameter types must match the synthetic constructor exactly: the six
            // properties, then the int mask, then the marker.
            val localConstructorRef = this.constructorRef
                ?: ChatTypingResponseMessage::class.java.getDeclaredConstructor(
                    Int::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.java,
                    String::class.java,
                    ChatTypingResponsePayload::class.java,
                    Int::class.javaPrimitiveType,
                    MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // Required properties are still checked first. agentVar or realmVar may be null here,
            // and the constructor replaces any argument whose mask bit is set with that
            // parameter's default.
            return localConstructorRef.newInstance(
                idVar ?: throw MoshiUtil.missingProperty("id", "id", reader),
                versionVar ?: throw MoshiUtil.missingProperty("version", "version", reader),
                agentVar,
                timeStampVar ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
                realmVar,
                payloadVar ?: throw MoshiUtil.missingProperty("payload", "payload", reader),
                mask0,
                /*DefaultConstructorMarker*/null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChatTypingResponseMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every property, including any that came from defaults, so agent and realm appear
        // in the output even if the input lacked them.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("agent")
        stringAdapter.toJson(writer, value_.agent)
        writer.name("timeStamp")
        longAdapter.toJson(writer, value_.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, value_.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ChatTypingResponseMessage").append(')')
    }
}
