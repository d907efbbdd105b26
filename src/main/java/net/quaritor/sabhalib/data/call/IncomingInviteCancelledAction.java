/*
 * Stateless singleton call action; its private constructor leaves INSTANCE as its only object.
 */
package net.quaritor.sabhalib.data.call;

public final class IncomingInviteCancelledAction extends JavaCallAction {
	public static final IncomingInviteCancelledAction INSTANCE = new IncomingInviteCancelledAction();

	private IncomingInviteCancelledAction() {
		super();
	}
}
