/*
 * Base marker interface for ring states, which get their names through Nameable.
 */
package net.quaritor.sabhalib.data.call;

import net.quaritor.sabhalib.data.Nameable;

public interface RingState extends Nameable {}
