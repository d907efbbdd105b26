/*
 * Room categories, declared without a Moshi annotation, unlike the sibling enums.
 */
package net.quaritor.sabhalib.data.chat;

public enum RoomType {
    STANDARD,
    DEVICE_AD_HOC,
    SUPPORT_REQUEST;
}
