/*
 * Converts WebRTC IceServer objects to and from IceServerJson through Moshi's annotated hooks, and
 * builds servers with the IceServer builder.
 */
package net.quaritor.sabhalib.data.protocol.signaling.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import net.quaritor.sabhalib.data.protocol.signaling.IceServerJson
import org.webrtc.PeerConnection.IceServer

internal class IceServerJsonAdapter {

    @FromJson
    public fun iceServerFromJson(
        iceServerJson: IceServerJson
    ): IceServer {

        val builder = IceServer.builder(
            iceServerJson.urls
        )

        val username = iceServerJson.userName
        val password = iceServerJson.credential

        // The user name and credential are set only when they are non-empty; otherwise the builder
        // keeps its own values.
        if (!username.isNullOrEmpty()) {
            builder.setUsername(username)
        }

        if (!password.isNullOrEmpty()) {
            builder.setPassword(password)
        }

        return builder.createIceServer()

    }

    @ToJson
    fun iceServerToJson(iceServer: IceServer): IceServerJson {
        return IceServerJson(
            iceServer.username,
            iceServer.urls ?: listOf(),
            iceServer.password
        )
    }

}
