package app.call.ui;

import net.quaritor.sabhalib.view.call.RingActivity;

/**
 * RingActivityBase.injectActivity() casts its component to this type, so that component must
 * implement it.
 */
public interface SupportManager {
  void inject(RingActivity ringActivity);
}
