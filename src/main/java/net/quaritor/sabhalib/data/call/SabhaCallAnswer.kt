/*
 * Pairs whether a call was accepted with the call type to use.
 */
package net.quaritor.sabhalib.data.call

import org.quadenex.peerconnection.PeerCallInfo

class SabhaCallAnswer(val isAccepted: Boolean, val callType: PeerCallInfo.CallType)
