/*
 * Converts ChatInviteEvent to and from a JSON object keyed id, body, typ and knd. fromJson accepts
 * the keys in any order and hands body to the ChatInviteEventBody adapter from Moshi. It reads the
 * two enum fields with the MessageType and MessageKind adapters and builds the event only if all
 * four keys were present and non-null. Writing flows from toJson to writeEvent, which refuses null
 * and writes the four keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class ChatInviteEventJsonAdapter(moshi: Moshi) : JsonAdapter<ChatInviteEvent>() {
  /**
   * The positions here (id 0, body 1, typ 2, knd 3) are the values selectName returns and that the
   * when branches in fromJson test; -1 marks any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id","body","typ","knd")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val bodyAdapter: JsonAdapter<ChatInviteEventBody> =
    moshi.adapter(ChatInviteEventBody::class.java, emptySet(), "body")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "typ")

  private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
      emptySet(), "knd")

  override fun toJson(writer: JsonWriter, value: ChatInviteEvent?) {
    if (value == null) {
      this.writeEvent(writer, null)
    } else {
      this.writeEvent(writer, value)
    }
  }

  override fun fromJson(reader: JsonReader): ChatInviteEvent {
    var _reader = reader

    // These locals start as null so that a key which never appears can be told apart after the
    // loop; a duplicated key overwrites the earlier value.
    var id: Int? = null
    var body: ChatInviteEventBody? = null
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
    // The arguments are evaluated left to right, so when several keys are missing, the exception
    // names the first of id, body, typ and knd.
    return ChatInviteEvent(
        id = id ?: throw Util.missingProperty("id", "id", _reader),
        body = body ?: throw Util.missingProperty("body", "body", _reader),
        typ = typ ?: throw Util.missingProperty("typ", "typ", _reader),
        knd = knd ?: throw Util.missingProperty("knd", "knd", _reader)
        )
  }

  /**
   * Called directly, this behaves like toJson: a null event throws NullPointerException, so a
   * caller that needs JSON null output must wrap the adapter with nullSafe().
   */
  public fun writeEvent(writer: JsonWriter, event: ChatInviteEvent?) {
    if (event == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, event.id)
    writer.name("body")
    bodyAdapter.toJson(writer, event.body)
    // typ and knd return typ and knd, so the written names match what fromJson expects.
    writer.name("typ")
    typeAdapter.toJson(writer, event.typ)
    writer.name("knd")
    kindAdapter.toJson(writer, event.knd)
    writer.endObject()
  }

  /**
   * A capacity of 37 is 21 for the prefix, 15 for the type name and 1 for the closing parenthesis,
   * the exact result length.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("ChatInviteEvent").append(')')
  }
}
