package net.quaritor.sabhalib.data.protocol.messages.file;

import lookup.CodeLookup;
import lookup.CodeLookups;

/**
 * Types of binary file messages.
 */
public enum  BinaryMessageType {
    /** DATA - message type for data messages */
    DATA((byte) 0x0),
    /** ACK - message type for acknowledgement messages */
    ACK((byte) 0x1),
    /** NACK - message type for negative acknowledgement messages */
    NACK((byte) 0x2),
    ;

    /**
     * Built once from every constant during class initialization, so any new constant is included.
     */
    private static final CodeLookup byCode = CodeLookups.index(values());

    /**
     * Each constant has its own code: DATA 0, ACK 1, NACK 2.
     */
    private final byte code;

    BinaryMessageType(final byte code) {
        this.code = code;
    }

    public final byte getCode() {
        return code;
    }
}
