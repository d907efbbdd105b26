/*
 * Acknowledgement levels for a chat message, as an enum serialized by Moshi.
 */
package net.quaritor.sabhalib.data.chat;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = false)
public enum ChatMessageAckStatusBody {NONE, RECEIVED, READ}
