/*
 * Converts ChatHistoryResponseMessage to and from a JSON object whose six keys map to its
 * constructor parameters, with agent and realm allowed to be absent. Reading records in a bit mask
 * which of those two defaulted keys appeared. It then calls the plain constructor when both were
 * read, or otherwise the Kotlin defaults constructor by reflection so the class's own defaults
 * fill the gaps. That reflective constructor is looked up once and cached in a field shared by all
 * calls. Writing emits all six keys, defaulted ones included.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [ChatHistoryResponseMessage]
 */
class ChatHistoryResponseMessageJsonAdapter(
    moshi: Moshi
    ) : JsonAdapter<ChatHistoryResponseMessage>() {
    /**
     * Key order sets the selectName indexes 0 to 5, and mask bits 2 and 4 line up with agent and
     * realm at those same positions in the constructor.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent", "timeStamp",
            "realm", "payload")
    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    /**
     * One String adapter serves version, agent and realm alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "version")
    private val timeStampAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "timeStamp")
    private val payloadAdapter: JsonAdapter<ChatHistoryResponsePayload> =
            moshi.adapter(ChatHistoryResponsePayload::class.java, emptySet(), "payload")

    /**
     * Volatile so that a constructor cached by one thread is seen by others; two threads racing
     * past the null check just look it up twice and store the same result.
     */
    @Volatile
    private var constructorRef: Constructor<ChatHistoryResponseMessage>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ChatHistoryResponseMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): ChatHistoryResponseMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: ChatHistoryResponsePayload? = null
        // All bits start set, meaning every parameter uses its default; reading agent clears bit 2
        // (0x4) and reading realm clears bit 4 (0x10).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agent", "agent", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> timeStamp = timeStampAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp", "timeStamp",
                        reader)
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realm", "realm", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> payload = payloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload", "payload", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both defaulted properties (agent and realm) were read, so the primary constructor can be used
        return if (mask0 == 0xffffffeb.toInt()) {
            ChatHistoryResponseMessage(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                version = version ?: throw Util.missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
            )
        } else {
            // If only realm was read, mask0 is 0xffffffef; bit 2 stays set, so the defaults
            // constructor gives agent its default and ignores the null passed for it.
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = ChatHistoryResponseMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java,
                        ChatHistoryResponsePayload::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { constructorRef = it }
            }
            localConstructor!!.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                version ?: throw Util.missingProperty("version", "version", reader),
                agent,
                timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                realm,
                payload ?: throw Util.missingProperty("payload", "payload", reader),
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChatHistoryResponseMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("agent")
        // Defaults are written out like any other value, so a parsed message that fell back to the
        // default agent still serializes with agent present.
        stringAdapter.toJson(writer, value_.agent)
        writer.name("timeStamp")
        timeStampAdapter.toJson(writer, value_.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, value_.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }
}
