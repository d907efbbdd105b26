/*
 * Maps the peer-call library's call states onto the Sabha call-state enum, pairing five states by
 * matching name.
 */
@file:JvmName("SabhaUtilityKt")

package net.quaritor.sabhalib.peerconnection

import org.quadenex.peerconnection.PeerCallInfo

/**
 * Any state other than the five listed falls through to UNKNOWN, so the mapping never fails on an
 * unmatched value.
 */
fun translateCallState(mode: PeerCallInfo.PeerCallState): SabhaPeerCallInfo.CallState {
    return when (mode) {
        PeerCallInfo.PeerCallState.CONNECTED -> SabhaPeerCallInfo.CallState.CONNECTED
        PeerCallInfo.PeerCallState.DISCONNECTED -> SabhaPeerCallInfo.CallState.DISCONNECTED
        PeerCallInfo.PeerCallState.FAILED -> SabhaPeerCallInfo.CallState.FAILED
        PeerCallInfo.PeerCallState.RECONNECTING -> SabhaPeerCallInfo.CallState.RECONNECTING
        PeerCallInfo.PeerCallState.CONNECTION_TIMED_OUT -> SabhaPeerCallInfo.CallState.CONNECTION_TIMED_OUT
        else -> SabhaPeerCallInfo.CallState.UNKNOWN
    }
}
