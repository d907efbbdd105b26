package net.quaritor.sabhalib;

/**
 * The fields are static but not final, so they are not compile-time constants and cannot be switch
 * case labels.
 */
public abstract class ColorResources {

	public static int colorLowerA = 2131034165;
	public static int colorLowerB = 2131034175;
	public static int colorLowerC = 2131034922;
	public static int colorLowerD = 2131034925;

}
