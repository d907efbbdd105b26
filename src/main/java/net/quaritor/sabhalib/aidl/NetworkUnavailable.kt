package net.quaritor.sabhalib.aidl

import android.os.Parcel

/**
 * Online interface and API not available
 */
data class NetworkUnavailable(override val message: String = ""): NetworkState() {

    /**
     * The subtype name is already consumed by NetworkState.CREATOR, so only message remains.
     */
    constructor(source: Parcel) : this(source.readString()!!)
}
