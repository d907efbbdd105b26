/*
 * Declares an empty interface with no methods, so implementing it adds no behavior.
 */
package net.quaritor.sabhalib.data.protocol.messages.file;

public interface BinaryFileMessage {
}
