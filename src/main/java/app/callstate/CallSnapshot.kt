package app.callstate

import solsaRen.peerconnection.PeerCallInfo

/**
 * Immutable snapshot of call state
 */
class CallSnapshot(val users: List<PeerCallInfo>, val activeCall: PeerCallInfo?)
