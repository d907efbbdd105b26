package app.call.participant;

import net.quaritor.sabhalib.signaling.protocol.UserType;

public interface DialogInfo {
    String getTitle();
    UserType getSettings();
    /**
     * Integer, not int, so it may be null; check before unboxing.
     */
    Integer getCount();
    String getName();
}
