/*
 * Parcelable value holding one room id, with the parcel code supplied by @Parcelize.
 */
package net.quaritor.sabhalib.chat.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class RoomRemovedEvent(
    val roomId: String,
) : Parcelable
