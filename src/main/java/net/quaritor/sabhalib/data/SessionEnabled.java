/*
 * Singleton application state whose getName result comes from the default in
 * ApplicationState.DefaultImpls.
 */
package net.quaritor.sabhalib.data;

public final class SessionEnabled implements ApplicationState {
	public static final SessionEnabled INSTANCE = new SessionEnabled();

	private SessionEnabled() {
	}

	@Override
	public String getName() {
		return ApplicationState.DefaultImpls.getName(this);
	}
}
