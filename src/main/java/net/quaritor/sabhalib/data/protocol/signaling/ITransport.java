package net.quaritor.sabhalib.data.protocol.signaling;

import net.quaritor.sabhalib.data.Nameable;

/**
 * Represents the current transport state of the signaling channel.
 */
public interface ITransport extends Nameable {
	abstract class DefaultImpls {
		/**
		 * Name defaults come from Nameable; subtypes delegate here rather than reimplement them.
		 */
		public static String defaultName(ITransport transport) {
			return Nameable.DefaultImpls.getName(transport);
		}
	}
}
