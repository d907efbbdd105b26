/*
 * Holds one mutable static int resource id, themeId.
 */
package app.resources;

public abstract class ResourceIds {
    public static int themeId = 2131296648;
}
