package net.quaritor.sabhalib.data.protocol

/**
 * Implemented by messages that carry an integer status value.
 */
interface IContainsStatus {
	val status: Int
}
