/*
 * Data-class call action carrying a PeerConnectionEvents client, referred to here by the alias
 * RoomServerClient.
 */
package net.quaritor.sabhalib.data.call

import peer.call.PeerConnectionEvents as RoomServerClient

data class ConfigureRoomServerClientAction(val client: RoomServerClient) : CallAction()
