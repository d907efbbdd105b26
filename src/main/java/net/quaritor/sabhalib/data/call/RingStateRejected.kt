/*
 * Ring state marking the ring for the given room id as rejected.
 */
package net.quaritor.sabhalib.data.call

data class RingStateRejected(val roomId: String) : RingState
