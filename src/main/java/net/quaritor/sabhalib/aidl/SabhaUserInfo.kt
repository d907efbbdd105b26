/*
 * Moves a user's id, optional name, description and device name, and an online flag, between
 * processes. Fields are written and read in one fixed order, and the boolean travels as an int.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcel
import android.os.Parcelable

class SabhaUserInfo(
    val userId: String,
    val username: String?,
    val description: String?,
    val isOnline: Boolean,
    val deviceName: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(userId)
            writeString(username)
            writeString(description)
            // Online is written as 1 and offline as 0; the reader treats any non-zero value as
            // true.
            writeInt(if (isOnline) 1 else 0)
            writeString(deviceName)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SabhaUserInfo> = object : Parcelable.Creator<SabhaUserInfo> {
            override fun createFromParcel(source: Parcel): SabhaUserInfo = SabhaUserInfo(source)

            override fun newArray(size: Int): Array<SabhaUserInfo?> = arrayOfNulls(size)
        }
    }

    /**
     * Only userId is required; a null there throws, while the other strings may stay null.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString(),
        source.readString(),
        source.readInt() != 0,
        source.readString()
    )
}
