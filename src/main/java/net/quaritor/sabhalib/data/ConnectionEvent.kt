/*
 * Marker interface placing connection events under ApplicationEvent, declaring no members of its
 * own.
 */
package net.quaritor.sabhalib.data

interface ConnectionEvent : ApplicationEvent
