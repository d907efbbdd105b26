/*
 * Lists the three file transfer outcomes; Moshi maps them with its built-in enum support, not a
 * generated adapter.
 */
package net.quaritor.sabhalib.data.protocol.messages.file;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = false)
public enum FileTransferStatus {
	SUCCESS, IN_PROGRESS, FAILED,
}
