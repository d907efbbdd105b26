/*
 * Stateless singleton call action; the private constructor makes the shared INSTANCE its only
 * object.
 */
package net.quaritor.sabhalib.data.call;

public final class RejectIncomingInviteAction extends JavaCallAction {
	public static final RejectIncomingInviteAction INSTANCE = new RejectIncomingInviteAction();

	private RejectIncomingInviteAction() {
		super();
	}
}
