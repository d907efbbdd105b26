package net.quaritor.sabhalib.aidl

import android.os.Parcel

/**
 * User auth error.
 *
 * @property server The authenticated server which error occurred.
 * @property errorMessage The error message.
 */
data class AuthError(override val message: String,
                     val server: String = "",
                     val errorMessage: String = "") : UserAuthState() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(server)
        dest.writeString(errorMessage)
    }

    /**
     * Reads message, server, errorMessage in write order after the base fields; a null string
     * throws.
     */
    constructor(source: Parcel) : this(source.readString()!!,
                                       source.readString()!!,
                                       source.readString()!!)
}
