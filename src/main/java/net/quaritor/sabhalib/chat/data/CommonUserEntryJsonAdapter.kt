/*
 * Converts CommonUserEntry to and from a flat JSON object, using Moshi adapters looked up once in
 * the constructor and reused on every call. fromJson reads keys in any order, matching each
 * against options by index and storing it in a nullable local. It then builds the entry only after
 * the closing brace, throwing if online, userName or userId is absent. toJson writes all six keys
 * in one fixed order and hands the nullable fields to adapters that accept null.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as MoshiUtil

/**
 * JSON adapter for [CommonUserEntry].
 */
internal class CommonUserEntryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommonUserEntry>() {
    /**
     * The position of each name here is the branch number used in fromJson's when, so reordering
     * these names without renumbering those branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("online", "userName",
        "email", "description", "claims", "userId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "online")

    /**
     * Shared by userName and userId; this adapter may still return null for a JSON null, which the
     * callers turn into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "userName")

    /**
     * Shared by email and description, both of which may be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "email")

    /**
     * Types.newParameterizedType is needed because a plain Class cannot carry the String, String
     * type arguments of the claims map.
     */
    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "claims")

    override fun fromJson(reader: JsonReader): CommonUserEntry {
        var online: Boolean? = null
        var userName: String? = null
        var email: String? = null
        var description: String? = null
        var claims: Map<String, String>? = null
        var userId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched name's index in options, or -1 for any key not listed
            // there.
            when (reader.selectName(options)) {
                // A JSON null for a required field fails here at once, which is reported
                // differently from the field being absent altogether.
                0 -> online = booleanAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("online",
                        "online", reader)
                1 -> userName = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("userName",
                        "userName", reader)
                // An absent email and an explicit null both leave it null, so the two cases cannot
                // be told apart afterwards.
                2 -> email = nullableStringAdapter.fromJson(reader)
                3 -> description = nullableStringAdapter.fromJson(reader)
                4 -> claims = nullableMapOfStringStringAdapter.fromJson(reader)
                5 -> userId = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("userId",
                        "userId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name leaves the reader at the next key, so
                    // extra fields such as {"x":1} are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only here, after the whole object is read; if a key appears
        // twice, the last value read wins.
        return CommonUserEntry(
            online = online ?: throw MoshiUtil.missingProperty("online", "online", reader),
            userName = userName ?: throw MoshiUtil.missingProperty("userName", "userName", reader),
            email = email, description = description, claims = claims,
            userId = userId ?: throw MoshiUtil.missingProperty("userId", "userId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommonUserEntry?) {
        if (value_ == null) {
            // Null cannot be written by this adapter; a nullable value must go through nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in this order, whatever order they arrived in when read.
        writer.beginObject()
        writer.name("online")
        booleanAdapter.toJson(writer, value_.online)
        writer.name("userName")
        stringAdapter.toJson(writer, value_.userName)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("claims")
        nullableMapOfStringStringAdapter.toJson(writer, value_.claims)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("CommonUserEntry").append(')')
    }
}
