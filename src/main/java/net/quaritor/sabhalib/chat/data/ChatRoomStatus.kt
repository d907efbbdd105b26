package net.quaritor.sabhalib.chat.data

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

/**
 * Chat room Status
 * [ACTIVE] -> Chat room is active
 * [CLOSED] -> Chat room is closed
 */

/**
 * @suppress
 */
@Parcelize
@JsonClass(generateAdapter = false)
public enum class ChatRoomStatus : Parcelable
{
    // Moshi maps these by constant name, so renaming one changes which JSON value it accepts.
    ACTIVE,

    CLOSED;
}
