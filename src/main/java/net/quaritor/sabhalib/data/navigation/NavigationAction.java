/*
 * Marker interface with no members, used as the common type for navigation actions.
 */
package net.quaritor.sabhalib.data.navigation;

public interface NavigationAction {}
