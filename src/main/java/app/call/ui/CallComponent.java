package app.call.ui;

import net.quaritor.sabhalib.view.AskScreenCaptureActivity;
import net.quaritor.sabhalib.view.call.CallActivity;

/**
 * CallActivityBase.injectActivity() and AskScreenCaptureActivityBase.injectActivity() cast their component to this type, so that component must
 * implement it.
 */
public interface CallComponent {
  void inject(CallActivity callActivity);

  void inject(AskScreenCaptureActivity askScreenCaptureActivity);
}
