/*
 * A connection state that appends the server and error text to the parcel after the base class has
 * written the class name and message.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcel

data class WebsocketAuthError(
    override val message: String,
    val server: String,
    val errorMessage: String
) : WebSocketState() {

    /**
     * CREATOR has already consumed the class name, so this reads the message, server and
     * errorMessage in write order, and a null string throws.
     */
    constructor(source: Parcel) : this(
        message = source.readString()!!,
        server = source.readString()!!,
        errorMessage = source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(server)
        dest.writeString(errorMessage)
    }
}
