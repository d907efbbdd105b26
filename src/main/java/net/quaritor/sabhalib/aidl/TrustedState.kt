/*
 * Sealed root of the trust states; each one is parcelled as its class name followed by its
 * message. CREATOR reads the name first and picks the subclass whose Parcel constructor then reads
 * the message. Any name that matches none of the three listed classes throws
 * IllegalArgumentException.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcel
import android.os.Parcelable

sealed class TrustedState : Parcelable {
    abstract val message: String

    override fun describeContents(): Int = 0
    override fun toString(): String = javaClass.name

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // CREATOR matches on this name, so it has to be written before the message.
        dest.writeString(javaClass.name)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrustedState> = object : Parcelable.Creator<TrustedState> {
            override fun createFromParcel(source: Parcel): TrustedState = when (val typeName = source.readString()) {
                Trusted::class.java.name -> Trusted(source)
                NotTrusted::class.java.name -> NotTrusted(source)
                UnknownTrust::class.java.name -> UnknownTrust(source)
                else -> throw IllegalArgumentException("Unsupported Trusted subtype!: $typeName")
            }

            override fun newArray(size: Int): Array<TrustedState?> = arrayOfNulls(size)
        }
    }
}
