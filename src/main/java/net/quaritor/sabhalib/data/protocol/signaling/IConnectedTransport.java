package net.quaritor.sabhalib.data.protocol.signaling;

/**
 * Represents a transport state that has a [ConnectionConfig] available.
 */
public interface IConnectedTransport extends IConfiguredTransport {
	/**
	 * Connection settings available once the transport has reached this state.
	 */
	ConnectionConfig getConnectionConfig();

	abstract class DefaultImpls {
		/**
		 * Delegates to the configured-transport default, which ends at Nameable's default name.
		 */
		public static String defaultName(IConnectedTransport transport) {
			return IConfiguredTransport.DefaultImpls.defaultName(transport);
		}
	}
}
