package app.call.ui;

import net.quaritor.sabhalib.view.AskScreenCaptureActivity;
import net.quaritor.sabhalib.view.call.CallActivity;
import net.quaritor.sabhalib.view.prompt.PromptActivity;

/**
 * CallActivityBase.injectActivity() AskScreenCaptureActivityBase and PromptBaseActivity cast their component to this type, so that component must
 * implement it.
 */
public interface CallComponent {
  void inject(CallActivity callActivity);

  void inject(AskScreenCaptureActivity askScreenCaptureActivity);

  void inject(PromptActivity promptActivity);
}
