/*
 * Converts CallStatusChangedEvent to and from a JSON object with keys id, body, typ and knd.
 * fromJson reads keys in any order, hands each value to its property's adapter and skips any key
 * outside options. After the object ends, it builds the event through the constructor, with all
 * four properties required. toJson writes the same four keys in a fixed order, and the nested body
 * goes through bodyAdapter in both directions.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class CallStatusChangedEventJsonAdapter(moshi: Moshi) : JsonAdapter<CallStatusChangedEvent>() {
  /**
   * There is no "src" entry, so a src key in incoming JSON takes the -1 branch and is dropped.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of("id", "body", "typ", "knd")

  private val idAdapter: JsonAdapter<Int> =
    moshi.adapter(
    Int::class.java,
      emptySet(),
    "id")

  private val bodyAdapter: JsonAdapter<CallStatusChangedEventBody> =
    moshi.adapter(
    CallStatusChangedEventBody::class.java,
      emptySet(),
        "body")

  private val typAdapter: JsonAdapter<MessageType> =
    moshi.adapter(
    MessageType::class.java,
      emptySet(),
      "typ")

  private val kndAdapter: JsonAdapter<MessageKind> =
    moshi.adapter(
    MessageKind::class.java,
      emptySet(),
      "knd")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CallStatusChangedEvent").append(')') }

  override fun fromJson(reader: JsonReader): CallStatusChangedEvent {
    var id: Int? = null
    var body: CallStatusChangedEventBody? = null
    var typ: MessageType? = null
    var knd: MessageKind? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for any of the four keys throws unexpectedNull right away; a
        // repeated key overwrites the earlier value.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
            "id", reader)
        1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body",
            "body", reader)
        2 -> typ = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
        3 -> knd = kndAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd",
            "knd", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys that never appeared throw missingProperty, checked in argument order, so the earliest
    // absent one in the order id, body, typ, knd is reported.
    return CallStatusChangedEvent(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        body = body ?: throw Util.missingProperty("body", "body", reader),
        typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
        knd = knd ?: throw Util.missingProperty("knd", "knd", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value: CallStatusChangedEvent?) {
    if (value == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output key order is id, body, typ, knd, whatever order they were read in.
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("body")
    bodyAdapter.toJson(writer, value.body)
    writer.name("typ")
    // typ and knd are private in CallStatusChangedEvent, so their values come from typ and
    // knd.
    typAdapter.toJson(writer, value.typ)
    writer.name("knd")
    kndAdapter.toJson(writer, value.knd)
    writer.endObject()
  }
}
