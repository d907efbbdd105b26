package net.quaritor.sabhalib.data.navigation;

/**
 * Only INSTANCE can exist. So equals accepts any object of this class, and hashCode returns one
 * fixed value to match.
 */
public final class SupportFailedNavigationAction implements NavigationAction {
    private SupportFailedNavigationAction() {}

    public static final SupportFailedNavigationAction INSTANCE = new SupportFailedNavigationAction();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SupportFailedNavigationAction)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return -1465658922;
    }

    @Override
    public String toString() {
        return "SupportFailedNavigationAction";
    }
}
