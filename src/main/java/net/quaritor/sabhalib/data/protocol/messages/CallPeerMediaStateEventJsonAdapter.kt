/*
 * Converts CallPeerMediaStateEvent to and from a JSON object whose keys are id, body, typ, knd and
 * src. fromJson reads keys in any order, delegates each value to the adapter for its property and
 * skips unknown keys. After the object ends, it checks that the four required properties were
 * seen; src may be absent or null. The constructor is called directly, with no default mask, and
 * toJson writes the five keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class CallPeerMediaStateEventJsonAdapter(moshi: Moshi) : JsonAdapter<CallPeerMediaStateEvent>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of(
          "id",
          "body",
          "typ",
          "knd",
          "src"
      )

  private val idAdapter: JsonAdapter<Int> =
      moshi.adapter(
          Int::class.java,
          emptySet(),
          "id")

  private val bodyAdapter: JsonAdapter<CallPeerMediaStateEventBody> =
      moshi.adapter(
          CallPeerMediaStateEventBody::class.java,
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

  private val srcAdapter: JsonAdapter<RouteEndpoint?> =
      moshi.adapter(
          RouteEndpoint::class.java,
          emptySet(),
          "src")

  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("CallPeerMediaStateEvent").append(')') }

  override fun fromJson(reader: JsonReader): CallPeerMediaStateEvent {
    // s collects the "src" value and stays null when that key is absent.
    var s: RouteEndpoint? = null
    var body: CallPeerMediaStateEventBody? = null
    var typ: MessageType? = null
    var knd: MessageKind? = null
    var id: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value; only the last one reaches the constructor.
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body",
            "body", reader)
        2 -> typ = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ",
            "typ", reader)
        3 -> knd = kndAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd",
            "knd", reader)
        // Unlike the other keys, an explicit null for src is kept rather than rejected.
        4 -> s = srcAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key given as JSON null has already thrown unexpectedNull while reading; here
    // missingProperty covers keys that never appeared.
    return CallPeerMediaStateEvent(
        id ?: throw Util.missingProperty("id", "id", reader),
        body ?: throw Util.missingProperty("body", "body", reader),
        typ ?: throw Util.missingProperty("typ", "typ", reader),
        knd ?: throw Util.missingProperty("knd", "knd", reader),
        s,
    )
  }

  override fun toJson(writer: JsonWriter, value: CallPeerMediaStateEvent?) {
    if (value == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("body")
    bodyAdapter.toJson(writer, value.body)
    writer.name("typ")
    typAdapter.toJson(writer, value.typ)
    writer.name("knd")
    kndAdapter.toJson(writer, value.knd)
    writer.name("src")
    // The property is read as source but written under the key "src", matching what fromJson
    // expects.
    srcAdapter.toJson(writer, value.source)
    writer.endObject()
  }
}
