/*
 * Converts the per-message status map to and from a JSON string with Moshi so Room can store it in
 * one column.
 */
package app.chat

import androidx.room.TypeConverter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import net.quaritor.sabhalib.data.chat.ChatMessageStatusBody

internal class StatusMapConverter {

    private val moshi = Moshi.Builder().build()
    /**
     * Builds the full Map<String, ChatMessageStatusBody> type so Moshi chooses a map adapter with
     * the right value type despite generic erasure.
     */
    private val mapType: ParameterizedType = Types.newParameterizedType(
        Map::class.java,
        String::class.java,
        ChatMessageStatusBody::class.java
    )
    private val adapter: JsonAdapter<Map<String, ChatMessageStatusBody>?> = moshi.adapter(mapType)

    @TypeConverter
    fun parseStatuses(statusBody: String?): Map<String, ChatMessageStatusBody>? =
        statusBody?.run {
            // Null text yields a null map without calling Moshi; malformed JSON makes fromJson
            // throw.
            adapter.fromJson(statusBody)
        }

    @TypeConverter
    fun serializeStatuses(statusBody: Map<String, ChatMessageStatusBody>?): String =
        adapter.toJson(statusBody)
}
