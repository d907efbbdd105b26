/*
 * Exposes a static init whose empty body makes every call a no-op.
 */
package net.quaritor.sabhalib;

public abstract class NoOpHelper {

	public static void init() {
	}

}
