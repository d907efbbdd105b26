/*
 * Declares an abstract class that has no members of its own.
 */
package net.quaritor.sabhalib;

public abstract class AbstractSabhaBase {
}
