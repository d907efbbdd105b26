/*
 * Sealed root of the auth states: Authorized, Unauthorized and AuthError. Each one is parcelled as
 * its class name and then its message. CREATOR switches on that name to call the matching
 * subclass's Parcel constructor. An unknown name throws IllegalArgumentException.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcel
import android.os.Parcelable

sealed class UserAuthState : Parcelable {
    abstract val message: String

    override fun describeContents(): Int = 0
    override fun toString(): String = javaClass.name

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The class name must come first, because CREATOR reads it before the subclass reads its
        // message.
        dest.writeString(javaClass.name)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserAuthState> = object : Parcelable.Creator<UserAuthState> {
            override fun createFromParcel(source: Parcel): UserAuthState = when (val typeName = source.readString()) {
                Authorized::class.java.name -> Authorized(source)
                Unauthorized::class.java.name -> Unauthorized(source)
                AuthError::class.java.name -> AuthError(source)
                else -> throw IllegalArgumentException("Unsupported WebSocketState subtype!: $typeName")
            }

            override fun newArray(size: Int): Array<UserAuthState?> = arrayOfNulls(size)
        }
    }
}
