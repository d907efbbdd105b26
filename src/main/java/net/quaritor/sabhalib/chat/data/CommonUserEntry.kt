package net.quaritor.sabhalib.chat.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Data-class equality compares userName and userId, so one userId under two names gives unequal
 * entries.
 */
@Parcelize
data class CommonUserEntry(val userName: String, val userId: String): Parcelable
