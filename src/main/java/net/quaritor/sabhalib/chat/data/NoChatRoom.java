package net.quaritor.sabhalib.chat.data;

/**
 * Shared "no chat room" state. The private constructor keeps INSTANCE the only one, so identity
 * checks work.
 */
public final class NoChatRoom implements ChatRoomState {
	public static final NoChatRoom INSTANCE = new NoChatRoom();

	private NoChatRoom() {
	}

	@Override
	public String getName() {
		return ChatRoomState.DefaultImpls.getName(this);
	}
}
