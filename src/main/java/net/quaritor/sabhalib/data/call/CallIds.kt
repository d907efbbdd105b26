package net.quaritor.sabhalib.data.call

import org.webrtc.PeerConnection

/** The plain value types the call states and contexts are written in. */
typealias RoomId = String
typealias CallId = String
typealias UserId = String
typealias Millis = Long
typealias IceServer = PeerConnection.IceServer
