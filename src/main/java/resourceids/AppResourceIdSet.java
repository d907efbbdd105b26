/*
 * Holds three public static int resource identifiers; because they are not final, any code can
 * reassign them.
 */
package resourceids;

public abstract class AppResourceIdSet {

    public static int firstResourceId = 2131099794;
    public static int secondResourceId = 2131099795;
    public static int thirdResourceId = 2131099796;
}
