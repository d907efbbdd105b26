/*
 * Marks a transport state as configured without adding methods; its default name is taken from
 * ITransport's default.
 */
package net.quaritor.sabhalib.data.protocol.signaling;

public interface IConfiguredTransport extends ITransport {
	abstract class DefaultImpls {
		public static String defaultName(IConfiguredTransport transport) {
			return ITransport.DefaultImpls.defaultName(transport);
		}
	}
}
