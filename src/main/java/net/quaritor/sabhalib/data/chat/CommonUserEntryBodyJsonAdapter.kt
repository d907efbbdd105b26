/*
 * Reads and writes CommonUserEntryBody as a JSON object keyed by its property names. A single
 * String adapter serves both userName and userId. fromJson requires "userName", "userId" and
 * "type" to be present and non-null, while "familyId" may be null or absent, and a bit mask
 * records whether "familyId" appeared. If it did, the constructor is called directly. If not, a
 * defaults constructor is found by reflection, cached in constructorRef, and told through the mask
 * to use familyId's default.
 */
package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import net.quaritor.sabhalib.signaling.protocol.UserType

public class CommonUserEntryBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommonUserEntryBody>() {
  /**
   * Indexes 0 to 3 returned by selectName line up with the when branches in fromJson; -1 means an
   * unlisted name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userName", "userId", "type", "familyId")

  /**
   * Also used for userId, since both are plain String values.
   */
  private val userNameAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java, emptySet(),
    "userName"
  )

  private val typeAdapter: JsonAdapter<UserType> = moshi.adapter(
    UserType::class.java, emptySet(),
    "type"
  )

  /**
   * Uses the boxed Integer type so that a JSON null decodes to null instead of failing.
   */
  private val familyIdAdapter: JsonAdapter<Int?> = moshi.adapter(
    Int::class.javaObjectType, emptySet(),
    "familyId"
  )

  @Volatile
  private var constructorRef: Constructor<CommonUserEntryBody>? = null

  /**
   * 41 = 21 for the prefix + 19 for the class name + 1.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("CommonUserEntryBody").append(')')
  }

  override fun fromJson(reader: JsonReader): CommonUserEntryBody {
    var userName: String? = null
    var userId: String? = null
    var type: UserType? = null
    var familyId: Int? = null
    // Starts with all bits set; only bit 3 (familyId) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          userName = userNameAdapter.fromJson(reader)
            ?: throw unexpectedNull("userName", "userName", reader)
        }
        1 -> {
          userId = userNameAdapter.fromJson(reader)
            ?: throw unexpectedNull("userId", "userId", reader)
        }
        2 -> {
          type = typeAdapter.fromJson(reader)
            ?: throw unexpectedNull("type", "type", reader)
        }
        3 -> {
          familyId = familyIdAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null is passed on
          // as null rather than replaced by the default.
          mask0 = mask0 and -9
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 and -9 equals -9, so this branch means "familyId" was present; input without that key
    // keeps -1 and takes the reflective path.
    if (mask0 == -9) {
      // We know all parameters for the constructor
      @Suppress("UNCHECKED_CAST") return CommonUserEntryBody(
        userName = userName ?: throw missingProperty("userName", "userName", reader),
        userId = userId ?: throw missingProperty("userId", "userId", reader),
        type = type ?: throw missingProperty("type", "type", reader),
        familyId = familyId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<CommonUserEntryBody> = this.constructorRef
        ?: CommonUserEntryBody::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, UserType::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
      // The arguments are the four properties, the mask with bit 3 set so familyId takes its
      // default, and null for the marker. Required fields are checked in the order userName,
      // userId, type.
      return localConstructor.newInstance(
          userName ?: throw missingProperty("userName", "userName", reader),
          userId ?: throw missingProperty("userId", "userId", reader),
          type ?: throw missingProperty("type", "type", reader),
          familyId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value_`: CommonUserEntryBody?) {
    // A null value is rejected rather than written as JSON null.
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userName")
    userNameAdapter.toJson(writer, `value_`.userName)
    writer.name("userId")
    userNameAdapter.toJson(writer, `value_`.userId)
    writer.name("type")
    typeAdapter.toJson(writer, `value_`.type)
    writer.name("familyId")
    familyIdAdapter.toJson(writer, `value_`.familyId)
    writer.endObject()
  }

}
