/*
 * Reads and writes the JSON object for IceCandidateEventBody with Moshi, matching the keys
 * "roomId" and "iceCandidates" and handing each value to an adapter taken from the Moshi instance.
 * fromJson records in a bitmask which defaulted parameters were seen. It then calls either the
 * primary constructor or a reflectively found defaults constructor that the mask steers. toJson
 * always writes both keys in that order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import org.webrtc.IceCandidate

import com.squareup.moshi.internal.Util

internal class IceCandidateEventBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IceCandidateEventBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("roomId", "iceCandidates")
  private val roomIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "roomId")
  private val iceCandidatesAdapter: JsonAdapter<List<IceCandidate>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IceCandidate::class.java), emptySet(),
      "iceCandidates")
  @Volatile
  private var constructorRef: Constructor<IceCandidateEventBody>? = null

  override fun fromJson(reader: JsonReader): IceCandidateEventBody {
    reader.beginObject()
    // Starts with every bit set. Clearing bit 1 (0x2) marks iceCandidates as present, and a bit
    // left set tells the defaults constructor to use the declared default for that parameter.
    var mask0 = -1
    var roomId: String? = null
    var iceCandidates: List<IceCandidate>? = null
    while (reader.hasNext()) {
      // Unknown keys are skipped, an explicit null for either key throws unexpectedNull, and a
      // repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> roomId = roomIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId", "roomId",
            reader)
        1 -> {
          iceCandidates = iceCandidatesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iceCandidates",
              "iceCandidates", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only iceCandidates can leave a gap here. For {"roomId":"r"} the mask stays -1, misses
    // 0xfffffffd and takes the reflective path with iceCandidates null.
    if (mask0 == 0xfffffffd.toInt()) {
      return IceCandidateEventBody(
        roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
        iceCandidates = iceCandidates as List<IceCandidate>
      )
    }
    // The constructor is cached in the @Volatile field after the first lookup. Two threads may
    // both look it up, and the later write just replaces the earlier one.
    val localConstructor: Constructor<IceCandidateEventBody> = this.constructorRef
        ?: IceCandidateEventBody::class.java.getDeclaredConstructor(String::class.java,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
    return localConstructor.newInstance(
      roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
      iceCandidates,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: IceCandidateEventBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomId")
    roomIdAdapter.toJson(writer, value.roomId)
    writer.name("iceCandidates")
    iceCandidatesAdapter.toJson(writer, value.iceCandidates)
    writer.endObject()
  }

  /**
   * 43 is the exact length of the built text.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("IceCandidateEventBody").append(')')
  }
}
