/*
 * Holds a single public static int resource identifier that is not final, so any code can reassign
 * it.
 */
package resourceids;

public abstract class AppResourceIds {

    public static int resourceId = 2130903998;

}
