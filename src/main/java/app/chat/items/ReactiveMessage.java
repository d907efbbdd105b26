package app.chat.items;

import java.util.Map;

/**
 * The reactions map is raw-typed, so callers must cast its entries.
 */
public interface ReactiveMessage extends MessageItem {
    Map getReactions();
}
