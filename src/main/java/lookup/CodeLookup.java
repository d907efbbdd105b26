package lookup;

import java.util.Map;
import net.quaritor.sabhalib.data.protocol.messages.file.BinaryMessageType;

/**
 * The binary message types by their code.
 */
public final class CodeLookup {
    private final Map<Byte, BinaryMessageType> byCode;

    CodeLookup(Map<Byte, BinaryMessageType> byCode) {
        this.byCode = byCode;
    }
}
