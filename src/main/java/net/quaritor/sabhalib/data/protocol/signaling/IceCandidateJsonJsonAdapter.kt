/*
 * Reads and writes IceCandidateJson as a JSON object with the keys sdpMid, sdpMLineIndex and
 * candidate, all three required and non-null. The two string fields share one String adapter, and
 * the index uses the primitive Int adapter. fromJson skips unknown keys, rejects an explicit null
 * as soon as it is read, and rejects a missing key after the object closes. toJson writes all
 * three keys in that order.
 */
package net.quaritor.sabhalib.data.protocol.signaling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class IceCandidateJsonJsonAdapter(moshi: Moshi) : JsonAdapter<IceCandidateJson>() {
  /**
   * selectName returns 0, 1 or 2 following this name order, and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sdpMid", "sdpMLineIndex", "candidate")

  private val sdpMidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sdpMid")

  /**
   * This is the primitive int adapter, so a value that is not a whole number in Int range makes
   * fromJson throw.
   */
  private val sdpMLineIndexAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "sdpMLineIndex")

  override fun fromJson(reader: JsonReader): IceCandidateJson {
    var sdpMid: String? = null
    var sdpMLineIndex: Int? = null
    var candidate: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          sdpMid = sdpMidAdapter.fromJson(reader)
          if (sdpMid == null) {
            throw Util.unexpectedNull("sdpMid", "sdpMid", reader)
          }
        }
        1 -> {
          sdpMLineIndex = sdpMLineIndexAdapter.fromJson(reader)
          if (sdpMLineIndex == null) {
            throw Util.unexpectedNull("sdpMLineIndex", "sdpMLineIndex", reader)
          }
        }
        2 -> {
          // candidate reuses the String adapter declared for sdpMid.
          candidate = sdpMidAdapter.fromJson(reader)
          if (candidate == null) {
            throw Util.unexpectedNull("candidate", "candidate", reader)
          }
        }
      }
    }
    reader.endObject()
    // Absent keys are reported here, after the whole object is consumed. For an object holding
    // only sdpMid, the error names sdpMLineIndex.
    if (sdpMid == null) {
      throw Util.missingProperty("sdpMid", "sdpMid", reader)
    }
    if (sdpMLineIndex == null) {
      throw Util.missingProperty("sdpMLineIndex", "sdpMLineIndex", reader)
    }
    if (candidate == null) {
      throw Util.missingProperty("candidate", "candidate", reader)
    }
    return IceCandidateJson(
        sdpMid = sdpMid,
        sdpMLineIndex = sdpMLineIndex,
        candidate = candidate
    )
  }

  /**
   * 38 = 21 for "GeneratedJsonAdapter(" + 16 for "IceCandidateJson" + 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(38) {
    this.append("GeneratedJsonAdapter(").append("IceCandidateJson").append(')')
  }

  public override fun toJson(writer: JsonWriter, json: IceCandidateJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sdpMid")
    sdpMidAdapter.toJson(writer, json.sdpMid)
    writer.name("sdpMLineIndex")
    sdpMLineIndexAdapter.toJson(writer, json.sdpMLineIndex)
    writer.name("candidate")
    sdpMidAdapter.toJson(writer, json.candidate)
    writer.endObject()
  }
}
