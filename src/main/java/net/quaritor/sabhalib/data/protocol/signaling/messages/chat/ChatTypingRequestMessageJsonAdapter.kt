/*
 * Converts ChatTypingRequestMessage to and from a JSON object with Moshi. fromJson matches each
 * key against a fixed options table and reads its value through a typed delegate adapter. It also
 * keeps a bitmask of which defaulted fields, agent and realm, appeared in the JSON. When both
 * appeared it calls the primary constructor. Otherwise it looks up the Kotlin default-arguments
 * constructor by reflection, caches it and passes it that mask. toJson writes all six fields in
 * one fixed order, defaults included.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

@Suppress("DEPRECATION")
class ChatTypingRequestMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ChatTypingRequestMessage>() {
    /**
     * The order of names here sets the indices that selectName returns, so the when branches in
     * fromJson must be renumbered whenever names are added or reordered.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm",
        "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<ChatTypingRequestPayload> = moshi.adapter(ChatTypingRequestPayload::class.java,
        emptySet(), "payload")

    /**
     * Cache of the default-arguments constructor, filled on first use. It is volatile so a value
     * stored by one thread is visible to others, and a race only means the lookup runs more than
     * once.
     */
    @Volatile
    private var constructorRef: Constructor<ChatTypingRequestMessage>? = null

    override fun fromJson(reader: JsonReader): ChatTypingRequestMessage {
        var int: Int? = null
        var string: String? = null
        var agent: String? = null
        var long: Long? = null
        var realm: String? = null
        var payload: ChatTypingRequestPayload? = null
            reader.beginObject()
            // Bits cleared here mark the defaulted parameters (agent, realm) that were present in the JSON.
            var mask0: Int = -1
            // Keys may come in any order, and a repeated key overwrites the value read before it.
            // A JSON null for any known key throws at once through unexpectedNull.
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        // Unknown name, skip it.
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        int = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                    }
                    1 -> {
                        string = stringAdapter.fromJson(reader) ?: throw unexpectedNull("version", "version", reader)
                    }
                    2 -> {
                        agent = stringAdapter.fromJson(reader) ?: throw unexpectedNull("agent", "agent", reader)
                        // Clears bit 2, agent's parameter index, so the default constructor does
                        // not apply agent's default.
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }
                    3 -> {
                        long = longAdapter.fromJson(reader) ?: throw unexpectedNull("timeStamp", "timeStamp", reader)
                    }
                    4 -> {
                        realm = stringAdapter.fromJson(reader) ?: throw unexpectedNull("realm", "realm", reader)
                        // Clears bit 4, the index of realm.
                        mask0 = mask0 and 0xffffffef.toInt()
                    }
                    5 -> {
                        payload = payloadAdapter.fromJson(reader) ?: throw unexpectedNull("payload", "payload", reader)
                    }
                }
            }
            reader.endObject()
            // 0xffffffeb is -1 with bits 2 and 4 cleared, so this holds only when both agent and
            // realm were read. Those reads never store null, so the casts below hold.
            if (mask0 == 0xffffffeb.toInt()) {
                return ChatTypingRequestMessage(
                    id = int ?: throw missingProperty("id", "id", reader),
                    version = string ?: throw missingProperty("version", "version", reader),
                    agent = agent as String,
                    timeStamp = long ?: throw missingProperty("timeStamp", "timeStamp", reader),
                    realm = realm as String,
                    payload = payload ?: throw missingProperty("payload", "payload", reader)
                )
            } else {
                // Example: JSON with realm but no agent leaves mask0 at 0xffffffef. Bit 2 stays
                // set, so agent is passed as null and the constructor substitutes "Unknown
                // protocol agent".
                val localConstructor: Constructor<ChatTypingRequestMessage>? = constructorRef
                // Kotlin's synthetic default constructor takes the six parameters, then an Int
                // mask, then a DefaultConstructorMarker, and the lookup types must match that
                // order exactly.
                val constructorToUse: Constructor<ChatTypingRequestMessage> =
                    localConstructor ?: ChatTypingRequestMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java,
                    ChatTypingRequestPayload::class.java, Int::class.javaPrimitiveType,
                    MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
                // Required fields are checked in parameter order, so the first one missing among
                // id, version, timeStamp and payload is the one reported. The trailing marker
                // argument is null.
                return constructorToUse.newInstance(
                    int ?: throw missingProperty("id", "id", reader),
                    string ?: throw missingProperty("version", "version", reader),
                    agent,
                    long ?: throw missingProperty("timeStamp", "timeStamp", reader),
                    realm,
                    payload ?: throw missingProperty("payload", "payload", reader),
                    mask0,
                    null
                )
            }
    }

    override fun toJson(writer: JsonWriter, message: ChatTypingRequestMessage?) {
        // Null is rejected rather than written as JSON null, so callers who want nulls must wrap
        // the adapter with nullSafe().
        if (message == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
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

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ChatTypingRequestMessage").append(')')
    }
}
