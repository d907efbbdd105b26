package net.quaritor.sabhalib.data.navigation;

/**
 * Only INSTANCE can exist. So equals accepts any object of this class, and hashCode returns one
 * fixed value to match.
 */
public final class EndedLocallyNavigationAction implements NavigationAction {
    private EndedLocallyNavigationAction() {}

    public static final EndedLocallyNavigationAction INSTANCE = new EndedLocallyNavigationAction();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EndedLocallyNavigationAction)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return -409489336;
    }

    @Override
    public String toString() {
        return "EndedLocallyNavigationAction";
    }
}
