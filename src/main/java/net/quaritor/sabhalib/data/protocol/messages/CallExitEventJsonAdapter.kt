/*
 * Converts CallExitEvent to and from a JSON object with four required keys: id, body, typ and knd.
 * Each value goes through its own adapter, taken from the Moshi instance when the adapter is
 * built. Reading accepts the keys in any order and stores them in nullable locals. The event is
 * built only after the whole object has been read. Writing emits all four keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

public class CallExitEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallExitEvent>() {
  /**
   * The positions here are the indices that selectName returns, so the when branches in fromJson
   * must follow this order. A name that is not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val bodyAdapter: JsonAdapter<CallExitEventBody> =
      moshi.adapter(CallExitEventBody::class.java, emptySet(), "body")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "typ")

  private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
      emptySet(), "knd")

  override fun fromJson(reader: JsonReader): CallExitEvent {
    var id: Int? = null
    var body: CallExitEventBody? = null
    var typ: MessageType? = null
    var knd: MessageKind? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice in the input, it is read again and the later value replaces the
      // earlier one.
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once with unexpectedNull. An absent key is only caught
        // after endObject, as missingProperty.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
            reader)
        2 -> typ = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
        3 -> knd = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required fields are checked in argument order. For example, an object that lacks only
    // knd is read to its end and then throws for knd.
    return CallExitEvent(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        body = body ?: throw Util.missingProperty("body", "body", reader),
        typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
        knd = knd ?: throw Util.missingProperty("knd", "knd", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: CallExitEvent?) {
    // Null values are refused, so a caller that must write null needs the nullSafe wrapper named
    // in the message.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("body")
    bodyAdapter.toJson(writer, value.body)
    writer.name("typ")
    typeAdapter.toJson(writer, value.typ)
    writer.name("knd")
    kindAdapter.toJson(writer, value.knd)
    writer.endObject()
  }

  /**
   * The capacity of 35 matches the finished text: 21 prefix characters, 13 for CallExitEvent and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CallExitEvent").append(')')
    }
}
