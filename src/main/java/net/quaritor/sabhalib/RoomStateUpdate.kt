package net.quaritor.sabhalib

/**
 * A change of the service's settings that the chat room must follow; ChatRoomManager's
 * ClosedRoomCollector closes the current room on each one.
 */
interface RoomStateUpdate

/**
 * The enabled chat and support features no longer fit the support state, so the chat closes.
 */
object CloseChat : RoomStateUpdate
