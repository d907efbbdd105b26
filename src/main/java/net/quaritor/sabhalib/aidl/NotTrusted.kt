package net.quaritor.sabhalib.aidl

import android.os.Parcel

/**
 * Sabha client is not trusted by organization.
 */
data class NotTrusted(override val message: String = ""): TrustedState() {

    /**
     * Reads only message; a null string at this position throws.
     */
    constructor(source: Parcel) : this(source.readString()!!)
}
