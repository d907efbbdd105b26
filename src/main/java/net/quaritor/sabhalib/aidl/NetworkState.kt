/*
 * Parcels the network-state variants polymorphically: writeToParcel writes the concrete class name
 * and then the message, and CREATOR reads the name to choose which subclass constructor reads the
 * message.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcel
import android.os.Parcelable

/**
 * Online network state
 */
sealed class NetworkState : Parcelable {

    abstract val message: String

    override fun toString(): String {
        return javaClass.name
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // The name must come first, because createFromParcel reads it before the subclass
            // constructor reads the message.
            writeString(this@NetworkState.javaClass.name)
            writeString(message)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NetworkState> {
            override fun createFromParcel(source: Parcel): NetworkState {
                // A null name, or any name besides the two listed, falls to the else branch and
                // throws.
                return when (val clazz = source.readString()) {
                    NetworkAvailable::class.java.name -> NetworkAvailable(source)
                    NetworkUnavailable::class.java.name -> NetworkUnavailable(source)
                    else -> throw IllegalArgumentException("Unsupported WebSocketState subtype!: $clazz")
                }
            }

            override fun newArray(size: Int): Array<NetworkState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
