package net.quaritor.sabhalib.data.protocol;

/**
 * Implemented by messages that carry an integer status value.
 */
public interface IContainsStatus {
	int getStatus();
}
