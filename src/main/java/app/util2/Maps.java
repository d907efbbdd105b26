/*
 * Creates a new, empty, insertion-ordered LinkedHashMap typed as a raw Map.
 */
package app.util2;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Maps {
    public static final Map newLinkedHashMap() {
        return (Map) (new LinkedHashMap());
    }
}
