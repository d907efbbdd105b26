/*
 * Static helpers for incoming WAMP messages held as lists: one reads a numeric field as a long,
 * the others check a message's type code and element count, throwing on mismatch.
 */
package io.crossbar.autobahn.wamp.utils;

import io.crossbar.autobahn.wamp.exceptions.ProtocolError;

import java.util.List;

public class MessageUtil {
    /**
     * Integer and Long are widened to long; any other value, including null or a Double, yields 0.
     */
    public static long parseLong(Object value) {
        if (value instanceof Integer) {
            return (int) value;
        } else if (value instanceof Long) {
            return (long) value;
        } else {
            return 0;
        }
    }

    public static void validateMessage(List<Object> message, int messageType, String name, int minLength) {
        validateMessage(message, messageType, name, minLength, minLength);
    }

    /**
     * The type check runs first, and size 0 is tested before get(0) so an empty list fails without
     * an index error. A message with a matching type but the wrong length raises ProtocolError
     * instead. With minLength 3 and maxLength 5, sizes 3 through 5 pass.
     */
    public static void validateMessage(List<Object> message, int messageType, String name, int minLength, int maxLength) {
        if (message.size() == 0 || !(message.get(0) instanceof Integer) || (int) message.get(0) != messageType) {
            throw new IllegalArgumentException("Invalid message.");
        }

        if (message.size() < minLength || message.size() > maxLength) {
            throw new ProtocolError(String.format("Invalid message length %s for %s", message.size(), name));
        }
    }
}
