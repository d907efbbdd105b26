package app.chat.items;

import java.util.Date;

import viewtype.ItemViewType;

/**
 * The root of the chat item types: an author view type and a date.
 */
public interface TimestampedItem {
    
    ItemViewType getAuthor();

    Date getDate();
}
