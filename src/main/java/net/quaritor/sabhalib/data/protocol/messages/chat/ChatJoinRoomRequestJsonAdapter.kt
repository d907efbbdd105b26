/*
 * Converts ChatJoinRoomRequest to and from a JSON object keyed id, body, typ and knd. fromJson
 * reads the keys in any order, skips unknown ones and hands body to the ChatJoinRoomRequestBody
 * adapter from Moshi. It constructs the request only when every key arrived with a non-null value.
 * toJson forwards to writeRequest, which throws on null and writes the keys as id, body, typ, knd.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class ChatJoinRoomRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ChatJoinRoomRequest>() {
  /**
   * The indexes from selectName follow this list (id 0, body 1, typ 2, knd 3), so any change here
   * has to be mirrored in the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id","body","typ","knd")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val bodyAdapter: JsonAdapter<ChatJoinRoomRequestBody> =
    moshi.adapter(ChatJoinRoomRequestBody::class.java, emptySet(), "body")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "typ")

  private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
      emptySet(), "knd")

  override fun toJson(writer: JsonWriter, value: ChatJoinRoomRequest?) {
    if (value == null) {
      this.writeRequest(writer, null)
    } else {
      this.writeRequest(writer, value)
    }
  }

  override fun fromJson(reader: JsonReader): ChatJoinRoomRequest {
    var _reader = reader

    // A local that is still null after the loop means its key was absent; a repeated key leaves
    // the value read last.
    var id: Int? = null
    var body: ChatJoinRoomRequestBody? = null
    var typ: MessageType? = null
    var knd: MessageKind? = null
    _reader.beginObject()
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("id", "id", _reader)
        1 -> body = bodyAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("body", "body",
            _reader)
          2 -> typ = typeAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("typ", "typ", _reader)
        3 -> knd = kindAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("knd", "knd", _reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // The arguments are checked left to right, so an object that lacks both body and knd fails
    // with an error naming body.
    return ChatJoinRoomRequest(
        id = id ?: throw Util.missingProperty("id", "id", _reader),
        body = body ?: throw Util.missingProperty("body", "body", _reader),
        typ = typ ?: throw Util.missingProperty("typ", "typ", _reader),
        knd = knd ?: throw Util.missingProperty("knd", "knd", _reader)
        )
  }

  /**
   * Called directly, this matches toJson: a null request throws NullPointerException, and a caller
   * that needs JSON null must wrap the adapter with nullSafe().
   */
  public fun writeRequest(writer: JsonWriter, request: ChatJoinRoomRequest?) {
    if (request == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, request.id)
    writer.name("body")
    bodyAdapter.toJson(writer, request.body)
    // typ and knd return typ and knd, keeping the written names in step with fromJson.
    writer.name("typ")
    typeAdapter.toJson(writer, request.typ)
    writer.name("knd")
    kindAdapter.toJson(writer, request.knd)
    writer.endObject()
  }

  /**
   * A capacity of 41 is 21 for the prefix, 19 for the type name and 1 for the parenthesis, the
   * exact output length.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("ChatJoinRoomRequest").append(')')
  }
}
