/*
 * Static attribute arrays, each paired with an index, assigned at class load; every array holds
 * one id and every index is 0, its only slot.
 */
package app.resources;

public abstract class StyleableIds {
    public static int[] backgroundAttrs;
    public static int backgroundIndex;
    public static int[] paddingAttrs;
    public static int paddingIndex;
    public static int[] textAppearanceAttrs;
    public static int textAppearanceIndex;

    static {
        textAppearanceAttrs = new int[]{16842755};
        textAppearanceIndex = 0;
        backgroundAttrs = new int[]{16842755};
        backgroundIndex = 0;
        paddingAttrs = new int[]{2130903418};
        paddingIndex = 0;
    }
}
