package net.quaritor.sabhalib.chat.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Data-class equality compares all fields, so one userId under two names gives unequal entries.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class CommonUserEntry(val userName: String, val userId: String, val online: Boolean,
    val email: String?, val description: String?, val claims: Map<String, String>?): Parcelable
