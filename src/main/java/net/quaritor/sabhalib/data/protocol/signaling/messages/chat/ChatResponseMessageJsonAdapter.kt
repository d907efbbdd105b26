/*
 * Converts a ChatResponseMessage to and from a JSON object with the keys id, version, agent,
 * timeStamp, realm and payload. One string adapter serves version, agent and realm. On reading,
 * id, version, timeStamp and payload are required, while agent and realm are optional and take the
 * same defaults that the data class declares. Writing always emits all six keys, defaulted ones
 * included.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class ChatResponseMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatResponseMessage>() {
    /**
     * Index order here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "version",
            "agent",
            "timeStamp",
            "realm",
            "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * Shared by version, agent and realm; "version" is only the name given for error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "timeStamp")

    private val payloadAdapter: JsonAdapter<ChatResponsePayload> = moshi.adapter(ChatResponsePayload::class.java,
            emptySet(), "payload")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ChatResponseMessage").append(')')
    }

    /**
     * Only absence lets agent or realm take its default; an explicit null for either still throws.
     * For example, {"id":1,"version":"2","timeStamp":5,"payload":{…}} yields agent "Unknown
     * protocol agent" and realm "realm.example".
     */
    override fun fromJson(reader: JsonReader): ChatResponseMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: ChatResponsePayload? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> version = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                2 -> agent = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agent",
                        "agent", reader)
                3 -> timeStamp = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp", "timeStamp", reader)
                4 -> realm = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realm",
                        "realm", reader)
                5 -> payload = this.payloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload", "payload", reader)
                -1 -> {
                    // Unknown keys and their values are discarded so extra fields do not break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // agent and realm are left out of these checks on purpose, since they have defaults below.
        id ?: throw Util.missingProperty("id", "id", reader)
        version ?: throw Util.missingProperty("version", "version", reader)
        timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader)
        payload ?: throw Util.missingProperty("payload", "payload", reader)
        // These literals repeat the constructor defaults in ChatResponseMessage, so the two must
        // be changed together for parsed and constructed messages to agree.
        return ChatResponseMessage(id!!, version!!, agent ?: "Unknown protocol agent",
                timeStamp!!, realm ?: "realm.example", payload!!)
    }
    ;
    override fun toJson(writer: JsonWriter, value_: ChatResponseMessage?) {
        // A null message is refused; wrap with nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("version")
        this.stringAdapter.toJson(writer, value_.version)
        writer.name("agent")
        this.stringAdapter.toJson(writer, value_.agent)
        writer.name("timeStamp")
        this.longAdapter.toJson(writer, value_.timeStamp)
        writer.name("realm")
        this.stringAdapter.toJson(writer, value_.realm)
        writer.name("payload")
        this.payloadAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }
}
