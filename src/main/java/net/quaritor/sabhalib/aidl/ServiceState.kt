/*
 * Bundles the network, auth, WebSocket and trust states into one parcelable snapshot.
 * writeParcelable stores each part's class along with its contents. The constructor reads the four
 * parts back in the same order, using each sealed type's class loader to find its CREATOR.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcel
import android.os.Parcelable

data class ServiceState(
    val networkState: NetworkState,
    val authState: UserAuthState,
    val webSocketState: WebSocketState,
    val trustedState: TrustedState,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(networkState, flags)
        parcel.writeParcelable(authState, flags)
        parcel.writeParcelable(webSocketState, flags)
        parcel.writeParcelable(trustedState, flags)
    }

    /**
     * If any of the four parts reads back as null, this throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(NetworkState::class.java.classLoader)!!,
        parcel.readParcelable(UserAuthState::class.java.classLoader)!!,
        parcel.readParcelable(WebSocketState::class.java.classLoader)!!,
        parcel.readParcelable(TrustedState::class.java.classLoader)!!,
    )

    companion object CREATOR : Parcelable.Creator<ServiceState> {
        override fun createFromParcel(parcel: Parcel): ServiceState = ServiceState(parcel)

        override fun newArray(size: Int): Array<ServiceState?> = arrayOfNulls(size)
    }
}
