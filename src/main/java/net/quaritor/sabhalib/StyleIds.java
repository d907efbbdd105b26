/*
 * Holds a literal style id and the id of the raw ringtone resource.
 */
package net.quaritor.sabhalib;

public abstract class StyleIds {
   public static int styleId = 2131886080;

   public static int ringtone = R.raw.ringtone;
}
