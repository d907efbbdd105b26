package net.quaritor.sabhalib.data.navigation;

/**
 * Only INSTANCE can exist. So equals accepts any object of this class, and hashCode stays one
 * fixed value.
 */
public final class InactiveNavigationAction implements NavigationAction {
    private InactiveNavigationAction() {}

    public static final InactiveNavigationAction INSTANCE = new InactiveNavigationAction();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InactiveNavigationAction)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return -557433707;
    }

    @Override
    public String toString() {
        return "InactiveNavigationAction";
    }
}
