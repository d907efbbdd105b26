/*
 * Immutable value holding two flags, chat enabled and support enabled, with value-based equality,
 * hashing and a readable string form.
 */
package app.config;

public final class ChatSettings {
    private final boolean chatEnabled;
    private final boolean supportEnabled;

    public ChatSettings(boolean chatEnabled, boolean supportEnabled) {
        this.chatEnabled = chatEnabled;
        this.supportEnabled = supportEnabled;
    }

    public final boolean getChatEnabled() {
        return this.chatEnabled;
    }

    public final boolean getSupportEnabled() {
        return this.supportEnabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChatSettings)) {
            return false;
        }
        ChatSettings that = (ChatSettings) other;
        // Equal only when both flags match; null and other types fail the instanceof check above.
        if (this.chatEnabled != that.chatEnabled) {
            return false;
        }
        return this.supportEnabled == that.supportEnabled;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so (true, false) hashes to 1231
        // * 31 + 1237 = 39398.
        return (Boolean.hashCode(this.chatEnabled) * 31) + Boolean.hashCode(this.supportEnabled);
    }

    @Override
    public String toString() {
        return "ChatSettings(chatEnabled=" + this.chatEnabled + ", supportEnabled=" + this.supportEnabled + ")";
    }
}
