/*
 * Gives the (type, kind) pair that selects a message's JSON adapter when writing.
 */
package net.quaritor.sabhalib.data.protocol.messages

fun SignalingMessage.adapterKey() = Pair(typ, knd)
