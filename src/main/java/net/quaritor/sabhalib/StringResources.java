/*
 * Holds five fixed integer literals in mutable static fields, plus one field taken from an R.dimen
 * entry.
 */
package net.quaritor.sabhalib;

public abstract class StringResources {

	public static int stringLowerA = 2131100233;
	public static int stringLowerB = 2131100234;
	public static int stringLowerC = 2131100235;
	public static int stringLowerD = 2131100236;
	public static int stringLowerE = 2131100237;

	public static int noMessagesMargin = R.dimen.no_messages_margin;
}
