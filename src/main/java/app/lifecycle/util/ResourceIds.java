/*
 * Holds one int in a public static field that any code can read or reassign.
 */
package app.lifecycle.util;

public abstract class ResourceIds {
    public static int layoutId = 2131296646;
}
