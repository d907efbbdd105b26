/*
 * Final concrete subclass of SabhaBaseApplication, the type that ApplicationInjector injects.
 */
package net.quaritor.sabhalib;

public final class BaseApplicationImpl extends SabhaBaseApplication {
}
