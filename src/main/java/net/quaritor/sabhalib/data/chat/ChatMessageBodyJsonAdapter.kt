/*
 * Converts ChatMessageBody to and from JSON objects through Moshi. Each property is handed to an
 * adapter that is obtained once from the Moshi instance at construction. toJson writes all
 * seventeen keys in a fixed order. fromJson matches keys against the options table by index,
 * checks the seven required properties, and records in a bit mask which defaulted properties
 * appeared. When every defaulted property was present, the primary constructor is called directly;
 * otherwise the Kotlin default-arguments constructor is looked up by reflection, cached in
 * cachedConstructor, and called with the mask so that absent properties receive their declared
 * defaults.
 */
package net.quaritor.sabhalib.data.chat

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChatMessageBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatMessageBody>() {
    /**
     * The position of each name here is the index selectName returns, so the branches in fromJson
     * depend on this order; inserting or reordering a name means renumbering those branches and
     * their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "messageId", "src", "dst", "roomId", "content", "timestamp", "type", "messageStatuses",
        "payloadType", "echo", "fileName", "fileSize", "fileHash", "eventType", "targetId",
        "duration", "resourceId",
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "messageId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "dst")
    /**
     * Long::class.java is the primitive long type, whose adapter rejects JSON null;
     * nullableLongAdapter and booleanAdapter use the boxed types instead, so null passes through
     * them.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timestamp")
    private val groupTypeBodyAdapter: JsonAdapter<GroupTypeBody> = moshi.adapter(GroupTypeBody::class.java, emptySet(), "type")
    private val messageStatusesAdapter: JsonAdapter<Map<String, ChatMessageStatusBody>?> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, ChatMessageStatusBody::class.java),
        emptySet(), "messageStatuses",
    )
    private val payloadTypeAdapter: JsonAdapter<ChatPayloadType> = moshi.adapter(ChatPayloadType::class.java, emptySet(), "payloadType")
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "echo")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "fileSize")
    private val eventTypeAdapter: JsonAdapter<SessionEventType> = moshi.adapter(SessionEventType::class.java, emptySet(), "eventType")

    @Volatile
    private var cachedConstructor: Constructor<ChatMessageBody>? = null

    override fun toJson(
        writer: JsonWriter,
        value: ChatMessageBody?,
    ) {
        // A null top-level value is rejected rather than written as JSON null; wrapping the
        // adapter in nullSafe() handles null before this method is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including null ones; whether null-valued keys actually appear
        // in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("messageId")
        stringAdapter.toJson(writer, value.messageId)
        writer.name("src")
        stringAdapter.toJson(writer, value.src)
        writer.name("dst")
        nullableStringAdapter.toJson(writer, value.dst)
        writer.name("roomId")
        stringAdapter.toJson(writer, value.roomId)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("type")
        groupTypeBodyAdapter.toJson(writer, value.type)
        writer.name("messageStatuses")
        messageStatusesAdapter.toJson(writer, value.messageStatuses)
        writer.name("payloadType")
        payloadTypeAdapter.toJson(writer, value.payloadType)
        writer.name("echo")
        booleanAdapter.toJson(writer, value.echo)
        writer.name("fileName")
        nullableStringAdapter.toJson(writer, value.fileName)
        writer.name("fileSize")
        nullableLongAdapter.toJson(writer, value.fileSize)
        writer.name("fileHash")
        nullableStringAdapter.toJson(writer, value.fileHash)
        writer.name("eventType")
        eventTypeAdapter.toJson(writer, value.eventType)
        writer.name("targetId")
        nullableStringAdapter.toJson(writer, value.targetId)
        writer.name("duration")
        nullableLongAdapter.toJson(writer, value.duration)
        writer.name("resourceId")
        nullableStringAdapter.toJson(writer, value.resourceId)
        writer.endObject()
    }

    /**
     * A missing required key raises missingProperty only after the whole object has been consumed,
     * an explicit null for a required key raises unexpectedNull at once, and a repeated key keeps
     * its last value.
     */
    override fun fromJson(reader: JsonReader): ChatMessageBody {
        var messageId: String? = null
        var src: String? = null
        var dst: String? = null
        var roomId: String? = null
        var content: String? = null
        var timestamp: Long? = null
        var type: GroupTypeBody? = null
        var messageStatuses: Map<String, ChatMessageStatusBody>? = null
        var payloadType: ChatPayloadType? = null
        var echo: Boolean? = null
        var fileName: String? = null
        var fileSize: Long? = null
        var fileHash: String? = null
        var eventType: SessionEventType? = null
        var targetId: String? = null
        var duration: Long? = null
        var resourceId: String? = null
        // One bit per defaulted parameter; a bit is cleared once its property has been read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names return -1 and are skipped together with their value, so extra fields
            // in the payload are ignored.
            when (reader.selectName(options)) {
                0 -> { messageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageId", "messageId", reader) }
                1 -> { src = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src", "src", reader) }
                // dst and messageStatuses clear no mask bit, so they are passed to the constructor
                // exactly as read, staying null when their key is absent.
                2 -> dst = nullableStringAdapter.fromJson(reader)
                3 -> { roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId", "roomId", reader) }
                4 -> { content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader) }
                5 -> { timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader) }
                6 -> { type = groupTypeBodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader) }
                7 -> messageStatuses = messageStatusesAdapter.fromJson(reader)
                // Each defaulted property clears the bit for its constructor parameter position:
                // payloadType is parameter 8, so 0xFFFFFEFF clears bit 8, and resourceId,
                // parameter 16, clears bit 16. The bit is cleared whenever the key appears, even
                // if its value was null.
                8 -> { payloadType = payloadTypeAdapter.fromJson(reader); mask = mask and 0xFFFFFEFF.toInt() }
                9 -> { echo = booleanAdapter.fromJson(reader); mask = mask and 0xFFFFFDFF.toInt() }
                10 -> { fileName = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFBFF.toInt() }
                11 -> { fileSize = nullableLongAdapter.fromJson(reader); mask = mask and 0xFFFFF7FF.toInt() }
                12 -> { fileHash = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFEFFF.toInt() }
                13 -> { eventType = eventTypeAdapter.fromJson(reader); mask = mask and 0xFFFFDFFF.toInt() }
                14 -> { targetId = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFBFFF.toInt() }
                15 -> { duration = nullableLongAdapter.fromJson(reader); mask = mask and 0xFFFF7FFF.toInt() }
                16 -> { resourceId = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFEFFFF.toInt() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // -130817 is -1 with bits 8 through 16 cleared, meaning all nine defaulted keys were
        // present and the primary constructor can take every value. If only echo was absent, bit 9
        // stays set, the mask is -130305, and the reflective branch runs instead.
        if (mask == -130817) {
            return ChatMessageBody(
                messageId = messageId ?: throw Util.missingProperty("messageId", "messageId", reader),
                src = src ?: throw Util.missingProperty("src", "src", reader),
                dst = dst,
                roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
                content = content ?: throw Util.missingProperty("content", "content", reader),
                timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                messageStatuses = messageStatuses,
                payloadType = payloadType,
                echo = echo,
                fileName = fileName,
                fileSize = fileSize,
                fileHash = fileHash,
                eventType = eventType,
                targetId = targetId,
                duration = duration,
                resourceId = resourceId,
            )
        } else {
            // The lookup must match the synthetic constructor Kotlin generates for default
            // arguments: the seventeen parameter types in declaration order, primitive long for
            // timestamp and boxed types for nullable values, then an int mask and the
            // DefaultConstructorMarker.
            @Suppress("UNCHECKED_CAST")
            val constructor = cachedConstructor ?: (
                ChatMessageBody::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    java.lang.Long.TYPE, GroupTypeBody::class.java,
                    Map::class.java, ChatPayloadType::class.java,
                    Boolean::class.javaObjectType, String::class.java,
                    Long::class.javaObjectType, String::class.java,
                    SessionEventType::class.java, String::class.java,
                    Long::class.javaObjectType, String::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { cachedConstructor = it }
            )
            // Kotlin applies a parameter's default wherever its mask bit is still set, ignoring
            // the null passed in that slot; the trailing null fills the marker parameter.
            return constructor.newInstance(
                messageId ?: throw Util.missingProperty("messageId", "messageId", reader),
                src ?: throw Util.missingProperty("src", "src", reader),
                dst,
                roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
                content ?: throw Util.missingProperty("content", "content", reader),
                timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
                type ?: throw Util.missingProperty("type", "type", reader),
                messageStatuses,
                payloadType,
                echo,
                fileName,
                fileSize,
                fileHash,
                eventType,
                targetId,
                duration,
                resourceId,
                mask,
                null,
            )
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChatMessageBody)"
}
