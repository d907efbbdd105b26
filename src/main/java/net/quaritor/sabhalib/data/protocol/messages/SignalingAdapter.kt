/*
 * Converts signaling messages to and from JSON with Moshi. On reading, readHeader peeks at the
 * object's "typ", "knd" and "status" fields to choose a (type, kind) pair, and
 * MessageAdapterProvider then reads the whole object by that pair. On writing, the message's own
 * adapterKey pair picks the adapter. Many enums are sent as ordinal numbers through one shared
 * Moshi instance.
 */
package net.quaritor.sabhalib.data.protocol.messages

import net.quaritor.sabhalib.signaling.protocol.CallMode
import net.quaritor.sabhalib.signaling.protocol.CallStatus
import net.quaritor.sabhalib.signaling.protocol.ErrorGroup
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.signaling.protocol.SupportStatus
import net.quaritor.sabhalib.signaling.protocol.SupportType
import net.quaritor.sabhalib.signaling.protocol.UserType
import net.quaritor.sabhalib.data.call.CallRejectedReason
import net.quaritor.sabhalib.data.chat.ChatMessageAckStatusBody
import net.quaritor.sabhalib.data.chat.ChatPayloadType
import net.quaritor.sabhalib.data.chat.GroupTypeBody
import net.quaritor.sabhalib.data.chat.RoomType
import net.quaritor.sabhalib.data.chat.SessionEventType
import net.quaritor.sabhalib.data.protocol.messages.file.FileTransferStatus
import net.quaritor.sabhalib.data.protocol.signaling.adapters.IceCandidateJsonAdapter
import net.quaritor.sabhalib.data.protocol.signaling.adapters.IceServerJsonAdapter
import net.quaritor.sabhalib.data.protocol.signaling.adapters.MediaDescriptionJsonAdapter
import net.quaritor.sabhalib.data.protocol.signaling.adapters.SabhaTrackJsonAdapter
import net.quaritor.sabhalib.signaling.protocol.ErrorCodeAdapter
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.internal.Util

// Reads and writes an enum as its ordinal number.
private inline fun <reified T : Enum<T>> enumOrdinalAdapter(): JsonAdapter<T> = object : JsonAdapter<T>() {
    @FromJson
    override fun fromJson(reader: JsonReader): T? {
        // An ordinal with no matching constant, such as 7 for a three-constant enum, yields null
        // rather than an error.
        val ordinal = reader.nextInt()
        return enumValues<T>().firstOrNull { it.ordinal == ordinal }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: T?) {
        writer.value(value?.ordinal)
    }
}

class SignalingAdapter : JsonAdapter<SignalingMessage>() {

    /**
     * Kept as a field because readHeader also calls it directly to decode "knd".
     */
    private val kindAdapter = enumOrdinalAdapter<MessageKind>()

    private val moshi = Moshi.Builder().add(IceCandidateJsonAdapter())
        .add(IceServerJsonAdapter())
        .add(MediaDescriptionJsonAdapter())
        .add(kindAdapter)
        .add(enumOrdinalAdapter<GroupTypeBody>())
        .add(enumOrdinalAdapter<ChatMessageAckStatusBody>())
        .add(enumOrdinalAdapter<CallStatus>())
        .add(enumOrdinalAdapter<SupportType>())
        .add(enumOrdinalAdapter<SupportStatus>())
        .add(enumOrdinalAdapter<CallMode>())
        .add(enumOrdinalAdapter<UserType>())
        .add(enumOrdinalAdapter<RoomType>())
        .add(enumOrdinalAdapter<CallRejectedReason>())
        .add(enumOrdinalAdapter<ChatPayloadType>())
        .add(enumOrdinalAdapter<FileTransferStatus>())
        .add(enumOrdinalAdapter<SessionEventType>())
        .add(enumOrdinalAdapter<PeerAckMessageType>())
        .add(SabhaTrackJsonAdapter())
        .add(ErrorCodeAdapter())
        .build()

    /**
     * Receives the configured Moshi and resolves adapters both from header pairs and from
     * adapterKey pairs.
     */
    private val provider = MessageAdapterProvider(moshi)

    private val options: JsonReader.Options by lazy {
        // The order matters: selectName returns 0, 1 or 2 for these names, which match the
        // branches in readHeader.
        JsonReader.Options.of("typ", "knd", "status")
    }

    // Peeks the header fields without consuming the reader.
    private fun readHeader(reader: JsonReader): Pair<MessageType, MessageKind> {
        // Reads from a peek copy, so the original reader stays at the object's start for the
        // provider to parse in full.
        val peekReader = reader.peekJson()
        peekReader.beginObject()
        var type: MessageType? = null
        var status: Int? = null
        var kind: MessageKind? = null
        while (peekReader.hasNext()) {
            when (peekReader.selectName(options)) {
                // Type names are matched upper-cased, so "sr_submit" becomes SR_SUBMIT; an unknown
                // name makes valueOf throw.
                0 -> type = MessageType.valueOf(peekReader.nextString().uppercase())
                1 -> kind = kindAdapter.fromJson(peekReader)
                2 -> status = peekReader.nextInt()
                else -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value are skipped here.
                    peekReader.skipName()
                    peekReader.skipValue()
                }
            }
        }
        peekReader.endObject()

        // Error statuses are read as a generic error response, except a rejected SR_SUBMIT.
        val isSubmitRejected = type == MessageType.SR_SUBMIT && status == 403
        if (status != null && status >= 400 && !isSubmitRejected) {
            if (type in ErrorGroup.errorKinds()) {
                return Pair(MessageType.ERROR_RESPONSE, MessageKind.RESPONSE)
            }
        }
        // A missing "typ" or "knd" throws a JsonDataException; error statuses whose types are
        // outside ErrorGroup.errorKinds() also fall through to here.
        return Pair(
            type ?: throw Util.missingProperty("typ", "typ", reader),
            kind ?: throw Util.missingProperty("knd", "knd", reader),
        )
    }

    override fun fromJson(reader: JsonReader): SignalingMessage? {
        val header = readHeader(reader)
        // The provider parses the whole object from its start, where the peek left the reader.
        return provider.readValue(header, reader) as SignalingMessage?
    }

    override fun toJson(writer: JsonWriter, message: SignalingMessage?) {
        // Null messages are rejected rather than written as JSON null.
        message ?: throw NullPointerException("Cannot write json, message is null.")
        val key = message.adapterKey()
        provider.writeValue(key, message, writer)
    }
}
