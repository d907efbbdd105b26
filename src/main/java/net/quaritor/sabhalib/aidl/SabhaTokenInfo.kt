/*
 * Carries a server URL, user endpoint, token and two timing values between processes.
 * writeToParcel writes three strings and then two longs, and the Parcel constructor must read them
 * back in exactly that order, or values land in the wrong fields. CREATOR hands each parcel to
 * that constructor.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcel
import android.os.Parcelable

class SabhaTokenInfo(
    val serverUrl: String,
    val userEndpoint: String,
    val token: String,
    val issuedAtMillis: Long,
    val expiresInSeconds: Long,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(serverUrl)
            writeString(userEndpoint)
            writeString(token)
            writeLong(issuedAtMillis)
            writeLong(expiresInSeconds)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SabhaTokenInfo> = object : Parcelable.Creator<SabhaTokenInfo> {
            override fun createFromParcel(source: Parcel): SabhaTokenInfo = SabhaTokenInfo(source)

            override fun newArray(size: Int): Array<SabhaTokenInfo?> = arrayOfNulls(size)
        }
    }

    /**
     * A null read for any of the three strings throws here.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readLong(),
        source.readLong()
    )
}
