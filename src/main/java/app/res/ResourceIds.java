package app.res;

import net.quaritor.sabhalib.R;

/**
 * Holder of theme resource ids.
 */
public abstract class ResourceIds {


    /**
     * Not final, so any caller can reassign which style id is used.
     */
    public static int themeResIdFirst = R.style.V1_dark;


    /**
     * Not final, so any caller can reassign which style id is used.
     */
    public static int themeResIdSecond = R.style.V2_dark;


}
