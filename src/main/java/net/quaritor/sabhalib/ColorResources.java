/*
 * Holds color values in mutable static fields: four written as fixed integer literals and four
 * taken from R.color entries.
 */
package net.quaritor.sabhalib;

public abstract class ColorResources {

	public static int colorLowerA = 2131034165;
	public static int colorLowerB = 2131034175;
	public static int colorLowerC = 2131034922;
	public static int colorLowerD = 2131034925;

	public static int audioDeviceDefault = R.color.audio_device_default;
	public static int audioDeviceSelected = R.color.audio_device_selected;
	public static int selected_text = R.color.selected_text;
	public static int unselected_text = R.color.unselected_text;
}
