package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import message.MessageKind
import message.MessageType

public class SupportSubmitResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SupportSubmitResponse>() {
  /**
   * The position of each name here is the branch number matched in fromJson, so reordering the
   * names changes which field each key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd", "status")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

  private val bodyAdapter: JsonAdapter<SupportSubmitResponseBody> =
      moshi.adapter(SupportSubmitResponseBody::class.java, emptySet(), "body")

  private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "typ")

  private val kndAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java, emptySet(), "knd")

  override fun fromJson(reader: JsonReader): SupportSubmitResponse {
    var id: Int? = null
    var status: Int? = null
    var body: SupportSubmitResponseBody? = null
    var typ: MessageType? = null
    var knd: MessageKind? = null
    reader.J()
    while (reader.M()) {
      // A key outside options gives -1 and is passed over instead of failing the parse.
      when (reader.Z(options)) {
        -1 -> {
          reader.b0()
          reader.c0()
        }
        0 -> {
          id = idAdapter.fromJson(reader)
          // An explicit JSON null for a required field fails at that key, before the loop ends.
          if (id == null) {
            throw Util.w("id", "id", reader)
          }
        }
        1 -> {
          body = bodyAdapter.fromJson(reader)
          if (body == null) {
            throw Util.w("body", "body", reader)
          }
        }
        2 -> {
          typ = typAdapter.fromJson(reader)
          if (typ == null) {
            throw Util.w("typ", "typ", reader)
          }
        }
        3 -> {
          knd = kndAdapter.fromJson(reader)
          if (knd == null) {
            throw Util.w("knd", "knd", reader)
          }
        }
        4 -> {
          // status is also an Int, so it shares the id adapter.
          status = idAdapter.fromJson(reader)
          if (status == null) {
            throw Util.w("status", "status", reader)
          }
        }
      }
    }
    reader.L()
    // These checks catch keys that were absent entirely; a repeated key has already overwritten
    // its earlier value.
    if (id == null) {
      throw Util.o("id", "id", reader)
    }
    if (body == null) {
      throw Util.o("body", "body", reader)
    }
    if (typ == null) {
      throw Util.o("typ", "typ", reader)
    }
    if (knd == null) {
      throw Util.o("knd", "knd", reader)
    }
    if (status == null) {
      throw Util.o("status", "status", reader)
    }
    return SupportSubmitResponse(
        id = id,
        body = body,
        type = typ,
        kind = knd,
        status = status
    )
  }

  /**
   * Capacity 43 is the exact length: 21 for "GeneratedJsonAdapter(", 21 for the name, 1 for ')'.
   */
  public override fun toString(): String = buildString(43) {
    this.append("GeneratedJsonAdapter(").append("SupportSubmitResponse").append(')')
  }

  public override fun toJson(writer: JsonWriter, response: SupportSubmitResponse?) {
    // A null response is rejected; to write null, wrap this adapter with nullSafe().
    if (response == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, in the same order as options.
    writer.J()
    writer.N("id")
    idAdapter.toJson(writer, response.id)
    writer.N("body")
    bodyAdapter.toJson(writer, response.body)
    writer.N("typ")
    typAdapter.toJson(writer, response.type)
    writer.N("knd")
    kndAdapter.toJson(writer, response.kind)
    writer.N("status")
    idAdapter.toJson(writer, response.status)
    writer.M()
  }
}
