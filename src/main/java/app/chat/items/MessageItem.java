package app.chat.items;

/**
 * Text, preview, id, title and key on top of the timestamped item.
 */
public interface MessageItem extends TimestampedItem {
    String getText();

    String getPreviewText();

    String getId();

    String getTitle();

    String getKey();
}
