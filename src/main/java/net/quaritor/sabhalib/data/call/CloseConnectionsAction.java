/*
 * Stateless call action; its private constructor keeps INSTANCE as the only object.
 */
package net.quaritor.sabhalib.data.call;

public final class CloseConnectionsAction extends JavaCallAction {
	public static final CloseConnectionsAction INSTANCE = new CloseConnectionsAction();

	private CloseConnectionsAction() {
		super();
	}
}
