/*
 * Holds a literal theme id plus two fields that both read R.style.BottomSheetTheme.
 */
package net.quaritor.sabhalib;

public abstract class ThemeIds {
   public static int themeId = 2132017461;

   public static int BottomSheetTheme = R.style.BottomSheetTheme;
   public static int audioDeviceBottomSheet = R.style.BottomSheetTheme;
}
