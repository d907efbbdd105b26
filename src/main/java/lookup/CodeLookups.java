/*
 * Indexes binary message types by their byte code into a CodeLookup; when two types share a code,
 * the later one in the array wins.
 */
package lookup;

import java.util.HashMap;
import java.util.Map;
import net.quaritor.sabhalib.data.protocol.messages.file.BinaryMessageType;

/**
 * Builds a {@link CodeLookup}.
 */
public final class CodeLookups {
    private CodeLookups() {
    }

    public static CodeLookup index(BinaryMessageType[] values) {
        Map<Byte, BinaryMessageType> byCode = new HashMap<>();
        for (BinaryMessageType type : values) {
            byCode.put(type.getCode(), type);
        }
        return new CodeLookup(byCode);
    }
}
