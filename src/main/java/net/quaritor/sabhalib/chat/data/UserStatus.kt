/*
 * Parcelable status enum with two values; Moshi's generateAdapter=false means no JSON adapter is
 * code-generated for it.
 */
package net.quaritor.sabhalib.chat.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = false)
enum class UserStatus : Parcelable {
    ACTIVE,
    KICKED
}
