/*
 * Converts RegisteredUsersBody to and from JSON, reading the single "users" array as a list of
 * untyped values. Because users has a default, fromJson tracks which parameters it saw in a bit
 * mask. When the key is absent, it builds the object through Kotlin's default-argument constructor
 * so that emptyList() applies.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegisteredUsersBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RegisteredUsersBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("users")

    /**
     * List<Any> is resolved through a parameterized type, so the elements are parsed without any
     * declared model.
     */
    private val usersAdapter: JsonAdapter<List<Any>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(),
            "users")

    // Cached synthetic constructor used when default values must be applied.
    @Volatile
    private var constructorRef: Constructor<RegisteredUsersBody>? = null

    override fun fromJson(reader: JsonReader): RegisteredUsersBody {
        var users: List<Any>? = null
        // Each cleared bit marks a parameter that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    users = usersAdapter.fromJson(reader)
                    // An explicit "users": null fails here instead of falling back to the default.
                    if (users == null) {
                        throw Util.unexpectedNull("users", "users", reader)
                    }
                    // Clears bit 0, the bit for users, so the mask goes from -1 to 0xfffffffe.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals this value only when users was read, so the plain constructor gets a
        // non-null list. For {} the mask stays -1 and the else branch runs.
        return if (mask0 == 0xfffffffe.toInt()) {
            RegisteredUsersBody(users as List<Any>)
        } else {
            // The synthetic constructor takes the arguments, the mask and a marker; with bit 0
            // set, Kotlin substitutes emptyList() for the null users. Two threads may both look it
            // up before it is cached, and the last write wins.
            val localConstructor: Constructor<RegisteredUsersBody> =
                this.constructorRef ?:
                    RegisteredUsersBody::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                users,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, body: RegisteredUsersBody?) {
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("users")
        usersAdapter.toJson(writer, body.users)
        writer.endObject()
    }

    /**
     * 41 is the exact result length: 21 + 19 + 1.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("RegisteredUsersBody").append(')')
    }
}
