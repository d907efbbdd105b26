/*
 * Reads and writes IceServerJson, whose userName and credential are optional with null defaults
 * and whose urls list is required. fromJson records in a bit mask which optional keys appeared.
 * When both appeared it calls the primary constructor directly. Otherwise it calls Kotlin's
 * synthetic defaults constructor through reflection, so the absent fields take their declared
 * defaults. That constructor is looked up once and cached.
 */
package net.quaritor.sabhalib.data.protocol.signaling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class IceServerJsonJsonAdapter(moshi: Moshi) : JsonAdapter<IceServerJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("userName", "urls", "credential")

  /**
   * This nullable String adapter is shared by userName and credential, so JSON null is accepted
   * for both.
   */
  private val userNameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userName")

  private val urlsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "urls")

  @Volatile
  private var constructor: Constructor<IceServerJson>? = null

  override fun fromJson(reader: JsonReader): IceServerJson {
    var userName: String? = null
    var urls: List<String>? = null
    var credential: String? = null
    // All bits start set. Bit 0 is cleared when userName is read and bit 2 when credential is
    // read. A bit that is still set tells the defaults constructor to use that parameter's
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          userName = userNameAdapter.fromJson(reader)
          // A present key clears its bit even when its value is JSON null, so the parsed value is
          // passed on and not replaced by the default.
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          urls = urlsAdapter.fromJson(reader)
          if (urls == null) {
            throw Util.unexpectedNull("urls", "urls", reader)
          }
        }
        2 -> {
          credential = userNameAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
      }
    }
    reader.endObject()
    // -1 with bits 0 and 2 cleared is -6, which means both optional keys were present. If only
    // credential is present, mask0 is -5, bit 0 stays set and userName takes its default.
    if (mask0 == -6) {
      if (urls == null) {
        throw Util.missingProperty("urls", "urls", reader)
      }

      return IceServerJson(
          userName = userName,
          urls = urls,
          credential = credential
      )
    }
    // The parameter types match the synthetic constructor: the three fields, the int mask and the
    // DefaultConstructorMarker, which is passed as null below.
    val localConstructor: Constructor<IceServerJson> = this.constructor ?: IceServerJson::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructor = it
    }
    if (urls == null) {
      throw Util.missingProperty("urls", "urls", reader)
    }
    return localConstructor.newInstance(
        userName,
        urls,
        credential,
        mask0,
        /* DefaultConstructorMarker */null
    )
  }

  /**
   * 35 = 21 for "GeneratedJsonAdapter(" + 13 for "IceServerJson" + 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(35) {
    this.append("GeneratedJsonAdapter(").append("IceServerJson").append(')')
  }

  public override fun toJson(writer: JsonWriter, json: IceServerJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userName")
    userNameAdapter.toJson(writer, json.userName)
    writer.name("urls")
    urlsAdapter.toJson(writer, json.urls)
    writer.name("credential")
    userNameAdapter.toJson(writer, json.credential)
    writer.endObject()
  }
}
