/*
 * An unauthorized auth state that holds the message read after its type name.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcel

data class Unauthorized(override val message: String) : UserAuthState() {
    constructor(source: Parcel) : this(source.readString()!!)
}
