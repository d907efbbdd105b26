package net.quaritor.sabhalib.data.navigation;

/**
 * Only INSTANCE can exist. So equals accepts any object of this class, and hashCode returns one
 * fixed value to match.
 */
public final class SupportDisabledNavigationAction implements NavigationAction {
    private SupportDisabledNavigationAction() {}

    public static final SupportDisabledNavigationAction INSTANCE = new SupportDisabledNavigationAction();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SupportDisabledNavigationAction)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return -2129800619;
    }

    @Override
    public String toString() {
        return "SupportDisabledNavigationAction";
    }
}
