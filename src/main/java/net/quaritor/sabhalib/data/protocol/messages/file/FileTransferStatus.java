package net.quaritor.sabhalib.data.protocol.messages.file;

import s0.i_2;

@i_2(generateAdapter = false)
public enum FileTransferStatus {
	/**
	 * Reordering these constants changes their ordinal values and any ordinal-based mapping.
	 */
	SUCCESS, IN_PROGRESS, FAILED,
}
