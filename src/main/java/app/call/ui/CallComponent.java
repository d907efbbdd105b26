package app.call.ui;

import net.quaritor.sabhalib.view.call.CallActivity;

/**
 * CallActivityBase.injectActivity() casts its component to this type, so that component must
 * implement it.
 */
public interface CallComponent {
  void inject(CallActivity callActivity);
}
