/*
 * Converts CallPeerMediaStateEventBody to and from a JSON object. fromJson reads keys in any order
 * and hands each value to that property's adapter. For each defaulted property it finds, it clears
 * a bit in mask0. If all of them were found, it calls the primary constructor. Otherwise it uses
 * the mask-taking constructor held in constructorRef, so absent properties get their defaults.
 * toJson writes all five keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.quaritor.sabhalib.data.protocol.signaling.SabhaStream
import peer.call.MediaTrackInfo

class CallPeerMediaStateEventBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CallPeerMediaStateEventBody>() {
  private val options: JsonReader.Options =
    JsonReader.Options.of("tracks", "streams", "callId", "presenterId", "stateId")

  private val tracksAdapter: JsonAdapter<List<MediaTrackInfo>> =
    moshi.adapter(
        Types.newParameterizedType(List::class.java, MediaTrackInfo::class.java),
        emptySet(),
        "tracks")

  private val streamsAdapter: JsonAdapter<List<SabhaStream>> =
    moshi.adapter(
        Types.newParameterizedType(List::class.java, SabhaStream::class.java),
        emptySet(),
        "streams")

  private val callIdAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "callId")

  private val presenterIdAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "presenterId")

  private val stateIdAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "stateId")

  /**
   * Filled on the first fromJson call that lacks a defaulted key and reused after that; threads
   * racing on that first lookup each store an equal Constructor.
   */
  @Volatile
  private var constructorRef: Constructor<CallPeerMediaStateEventBody>? = null

  public override fun toString(): String = buildString(49) {
    append("GeneratedJsonAdapter(").append("CallPeerMediaStateEventBody").append(')') }

  public override fun fromJson(reader: JsonReader): CallPeerMediaStateEventBody {
    var tracks: List<MediaTrackInfo>? = null
    var streams: List<SabhaStream>? = null
    var callId: String? = null
    var presenterId: String? = null
    var stateId: Int? = null
    // A cleared bit marks a parameter with a default value that was read from JSON.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null throws here, so once bit 0x1 is cleared, tracks holds a non-null
          // list; the same holds for streams and bit 0x2.
          tracks = tracksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tracks",
              "tracks", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          streams = streamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streams",
              "streams", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> callId = callIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("callId",
            "callId", reader)
        3 -> {
          // presenterId accepts an explicit null and still clears bit 0x8, so a JSON null is
          // passed on as null rather than replaced by the default; stateId behaves the same way
          // with bit 0x10.
          presenterId = presenterIdAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          stateId = stateIdAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All parameters with defaults were read, so the primary constructor is used directly.
    if (mask0 == -28) {
      return CallPeerMediaStateEventBody(
          tracks as List<MediaTrackInfo>,
          streams as List<SabhaStream>,
          callId ?: throw Util.missingProperty("callId", "callId", reader),
          presenterId,
          stateId
      )
    }
    // Example: a body with only callId and tracks turns -1 into -2 by clearing 0x1, so this path
    // runs, and the bits still set make the constructor use defaults for streams, presenterId and
    // stateId.
    val localConstructor: Constructor<CallPeerMediaStateEventBody> = this.constructorRef
        ?: CallPeerMediaStateEventBody::class.java.getDeclaredConstructor(List::class.java,
            List::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    return localConstructor.newInstance(
        tracks,
        streams,
        callId ?: throw Util.missingProperty("callId", "callId", reader),
        presenterId,
        stateId,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: CallPeerMediaStateEventBody?) {
    if (value == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tracks")
    tracksAdapter.toJson(writer, value.tracks)
    writer.name("streams")
    streamsAdapter.toJson(writer, value.streams)
    writer.name("callId")
    callIdAdapter.toJson(writer, value.callId)
    writer.name("presenterId")
    presenterIdAdapter.toJson(writer, value.presenterId)
    writer.name("stateId")
    stateIdAdapter.toJson(writer, value.stateId)
    writer.endObject()
  }

}
