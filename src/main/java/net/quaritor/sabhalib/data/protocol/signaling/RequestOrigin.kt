/*
 * Pairs a room id with a MessageEndPoint source; data class equality compares both.
 */
package net.quaritor.sabhalib.data.protocol.signaling

import solsaRen.signaling.MessageEndPoint

internal data class RequestOrigin(val roomId: String, val src: MessageEndPoint)
