/*
 * WebSocket-disconnected state rebuilt from a Parcel by reading one non-null message.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcel

/**
 * WebSocket disconnected.
 */
data class Disconnected(override val message: String): WebSocketState() {

    constructor(source: Parcel) : this(source.readString()!!)
}
