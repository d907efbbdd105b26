/*
 * Holds styleable attribute arrays and indexes: two single-entry literal arrays with index fields
 * left at the default 0, and values copied from R.styleable for two custom layouts.
 */
package net.quaritor.sabhalib;

public abstract class AttrIds {
   public static int[] firstAttrs = {2130903527};

   public static int firstIndex; //0x0

   public static int[] secondAttrs = {2130903847};

   public static int secondIndex; //0x0

   public static int[] bottomNavigationLayout = R.styleable.BottomNavigationLayout;
   public static int bottomNavigationLayoutShowNext = R.styleable.BottomNavigationLayout_showNext;
   public static int[] limitedSizeLinearLayout = R.styleable.LimitedSizeLinearLayout;
   public static int maxSize = R.styleable.LimitedSizeLinearLayout_maxSize;
}
