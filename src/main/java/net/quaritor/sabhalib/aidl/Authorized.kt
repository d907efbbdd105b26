/*
 * Auth-success state rebuilt from a Parcel by reading one non-null message.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcel

/**
 * Sabha backend authorized successfully.
 */
data class Authorized(override val message: String): UserAuthState() {

    constructor(source: Parcel) : this(source.readString()!!)
}
