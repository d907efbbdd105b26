/*
 * A trust state rebuilt from the message string that follows its type name.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcel

data class Trusted(override val message: String = "") : TrustedState() {
    constructor(source: Parcel) : this(source.readString()!!)
}
