/*
 * Reads and writes protocol messages as JSON. Reading first scans ahead through a peeked copy of
 * the reader to find the "payload" object and take its name, type and status. It then passes that
 * name/type pair, with the original reader still at the start of the message, to a
 * PolymorphicAdapter. Writing takes the same pair from the message's payload and gives it, with
 * the message, to that PolymorphicAdapter. Every enum registered here is carried on the wire as
 * its ordinal integer, through one Moshi instance that the PolymorphicAdapter also receives.
 */
package net.quaritor.sabhalib.data.protocol

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson

import java.util.Locale
import java.util.Objects

import net.quaritor.sabhalib.chat.data.ChatMessageAckStatus
import net.quaritor.sabhalib.chat.data.ChatRoomStatus
import net.quaritor.sabhalib.chat.data.GroupType
import net.quaritor.sabhalib.chat.data.UserStatus

import net.quaritor.sabhalib.data.protocol.signaling.adapters.IceCandidateJsonAdapter
import net.quaritor.sabhalib.data.protocol.signaling.adapters.IceServerJsonAdapter
import net.quaritor.sabhalib.data.protocol.signaling.adapters.MediaDescriptionJsonAdapter
import net.quaritor.sabhalib.data.protocol.signaling.adapters.SabhaTrackJsonAdapter

import com.squareup.moshi.internal.Util as MoshiUtil

import net.quaritor.sabhalib.data.protocol.CallType

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

class ProtocolMessageAdapter : JsonAdapter<IProtocolMessage>() {
    /**
     * Kept as a field as well as registered in moshi, because readHeader calls it directly. Values
     * map by declaration order: 0 is the first constant, 1 the second, so reordering or inserting
     * constants changes what existing JSON decodes to.
     */
    private val messageTypeAdapter: JsonAdapter<MessageType> =
        object : JsonAdapter<MessageType>() {
            @FromJson
            override fun fromJson(reader: JsonReader): MessageType? {
                val value = reader.nextInt()
                // A number with no matching ordinal, such as 7 for a five-constant enum, gives
                // null rather than an exception. A non-integer token makes nextInt throw.
                return MessageType.values().firstOrNull {
                    it.ordinal == value
                }
            }

            @ToJson
            override fun toJson(writer: JsonWriter, value: MessageType?) {
                // A null value is written as the number null, so a missing enum round-trips back
                // to null.
                writer.value(value?.ordinal)
            }
        }

    /**
     * All enum adapters below follow the MessageType pattern: ordinal integer in and out, null for
     * an unknown ordinal.
     */
    private val moshi =
        Moshi.Builder()
            .add(IceCandidateJsonAdapter())
            .add(IceServerJsonAdapter())
            .add(MediaDescriptionJsonAdapter())
            .add(messageTypeAdapter)
            .add(
                object : JsonAdapter<MessagePriority>() {
                    @FromJson
                    override fun fromJson(reader: JsonReader): MessagePriority? {
                        val value = reader.nextInt()
                        return MessagePriority.values().firstOrNull {
                            it.ordinal == value
                        }
                    }

                    @ToJson
                    override fun toJson(writer: JsonWriter, value: MessagePriority?) {
                        writer.value(value?.ordinal)
                    }
                },
            )
            .add(
                object : JsonAdapter<CallType>() {
                    @FromJson
                    override fun fromJson(reader: JsonReader): CallType? {
                        val value = reader.nextInt()
                        return CallType.values().firstOrNull {
                            it.ordinal == value
                        }
                    }

                    @ToJson
                    override fun toJson(writer: JsonWriter, value: CallType?) {
                        writer.value(value?.ordinal)
                    }
                },
            )
            .add(
                object : JsonAdapter<GroupType>() {
                    @FromJson
                    override fun fromJson(reader: JsonReader): GroupType? {
                        val value = reader.nextInt()
                        return GroupType.values().firstOrNull {
                            it.ordinal == value
                        }
                    }

                    @ToJson
                    override fun toJson(writer: JsonWriter, value: GroupType?) {
                        writer.value(value?.ordinal)
                    }
                },
            )
            .add(
                object : JsonAdapter<ChatMessageAckStatus>() {
                    @FromJson
                    override fun fromJson(reader: JsonReader): ChatMessageAckStatus? {
                        val value = reader.nextInt()
                        return ChatMessageAckStatus.values().firstOrNull {
                            it.ordinal == value
                        }
                    }

                    @ToJson
                    override fun toJson(writer: JsonWriter, value: ChatMessageAckStatus?) {
                        writer.value(value?.ordinal)
                    }
                },
            )
            .add(
                object : JsonAdapter<UserStatus>() {
                    @FromJson
                    override fun fromJson(reader: JsonReader): UserStatus? {
                        val value = reader.nextInt()
                        return UserStatus.values().firstOrNull {
                            it.ordinal == value
                        }
                    }

                    @ToJson
                    override fun toJson(writer: JsonWriter, value: UserStatus?) {
                        writer.value(value?.ordinal)
                    }
                },
            )
            .add(
                object : JsonAdapter<ChatRoomStatus>() {
                    @FromJson
                    override fun fromJson(reader: JsonReader): ChatRoomStatus? {
                        val value = reader.nextInt()
                        return ChatRoomStatus.values().firstOrNull {
                            it.ordinal == value
                        }
                    }

                    @ToJson
                    override fun toJson(writer: JsonWriter, value: ChatRoomStatus?) {
                        writer.value(value?.ordinal)
                    }
                },
            )
            .add(SabhaTrackJsonAdapter())
            .build()

    /**
     * Built over the same moshi, so nested fields of these enum and signaling types decode the
     * same way as the header.
     */
    private val payloadAdapter = PolymorphicAdapter(moshi)

    /**
     * Consumes exactly one JSON object from the reader and returns its name and type. Keys other
     * than name, type and status are skipped.
     */
    private fun readHeader(reader: JsonReader): Pair<MessageName, MessageType> {
        var name: MessageName? = null
        var type: MessageType? = null
        var status: Int? = null

        with(reader) {
            beginObject()
            while (hasNext()) {
                when (selectName(JsonReader.Options.of("name", "type", "status"))) {
                    0 -> {
                        // Uppercased with Locale.ROOT, so "foo" looks up the constant FOO. An
                        // unknown name makes valueOf throw IllegalArgumentException instead of
                        // returning null.
                        name = nextString().uppercase(Locale.ROOT)
                            .let { MessageName.valueOf(it) }
                    }

                    1 -> {
                        type = messageTypeAdapter.fromJson(reader)
                    }

                    2 -> {
                        status = nextInt()
                    }

                    else -> {
                        // selectName returns -1 without consuming the unmatched key, so both the
                        // key and its value must be skipped to keep the reader aligned.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
        }

        // A status of 300 or more on a name listed in ErrorNameSet.names() is read as an error response
        if (status != null) {
            // For example, a status of 404 on a name in that set becomes ERROR_RESPONSE with type
            // RESPONSE. A status of 299, or a name outside the set, leaves name and type as read.
            if (status!! >= 300 && ErrorNameSet.names().contains(name)) {
                name = MessageName.ERROR_RESPONSE
                type = MessageType.RESPONSE
            }
        }

        // The error rewrite runs before these checks. An error status can therefore supply a type
        // the JSON lacked, and a null from an unknown type ordinal is reported as a missing type.
        return Pair(
            name ?: throw MoshiUtil.missingProperty("name", "name", reader),
            type ?: throw MoshiUtil.missingProperty("type", "type", reader),
        )
    }

    /**
     * Works on peekJson, so the caller's reader is not advanced. Only the "payload" member is
     * examined. If it appears twice, the last one wins.
     */
    private fun readEnvelope(reader: JsonReader): Pair<MessageName, MessageType> {
        var header: Pair<MessageName, MessageType>? = null

        with(reader.peekJson()) {
            beginObject()
            while (hasNext()) {
                when (selectName(JsonReader.Options.of("payload"))) {
                    0 -> {
                        header = readHeader(this)
                    }

                    else -> {
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
        }
        // A message with no "payload" member leaves header null, and this throws
        // NullPointerException.
        return header!!
    }

    override fun fromJson(reader: JsonReader): IProtocolMessage {
        // This must come first. It only peeks, so the reader handed on below still points at the
        // start of the whole message.
        val envelope = readEnvelope(reader)
        return payloadAdapter.fromJson(envelope, reader) as IProtocolMessage
    }

    override fun toJson(writer: JsonWriter, message: IProtocolMessage?) {
        // A null message fails here with this text rather than writing JSON null.
        Objects.requireNonNull(message, "Cannot write json, message is null.")
        // Name and type come from the payload object, not from any other field of the message,
        // mirroring where readEnvelope finds them.
        val envelope = Pair(message!!.payload.name, message.payload.type)
        payloadAdapter.toJson(envelope, message, writer)
    }
}
