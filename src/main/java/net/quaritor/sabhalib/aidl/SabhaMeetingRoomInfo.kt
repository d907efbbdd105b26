/*
 * Carries a meeting room's id and name between processes. The id is written before the name, and
 * the Parcel constructor must read them in that same order. CREATOR sends every incoming parcel to
 * that constructor.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcel
import android.os.Parcelable

class SabhaMeetingRoomInfo(val roomId: String, val roomName: String) :
    Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(roomId)
            writeString(roomName)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SabhaMeetingRoomInfo> = object : Parcelable.Creator<SabhaMeetingRoomInfo> {
            override fun createFromParcel(source: Parcel): SabhaMeetingRoomInfo =
                SabhaMeetingRoomInfo(source)

            override fun newArray(size: Int): Array<SabhaMeetingRoomInfo?> = arrayOfNulls(size)
        }
    }

    /**
     * A null string read here throws, so both fields must be present.
     */
    constructor(source: Parcel) : this(source.readString()!!, source.readString()!!)
}
