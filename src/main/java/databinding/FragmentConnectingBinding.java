// What Android's view binding would generate for res/layout/fragment_connecting.xml; this build has no
// view binding step, so it is written out here.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.google.android.material.appbar.MaterialToolbar;
import net.quaritor.sabhalib.R;

/**
 * Binding for fragment_connecting: the toolbar, the progress view and the cancel button, each
 * looked up once under a LinearLayout root.
 */
public final class FragmentConnectingBinding {
  private final LinearLayout rootView;

  public final MaterialToolbar toolbar;

  public final ProgressBar progressView;

  public final Button cancelButton;

  private FragmentConnectingBinding(LinearLayout rootView, MaterialToolbar toolbar, ProgressBar progressView, Button cancelButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.progressView = progressView;
    this.cancelButton = cancelButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The parent only supplies layout params to the inflated root, which is then added to it when
   * attachToParent is true; that case needs a non-null parent.
   */
  public static FragmentConnectingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_connecting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentConnectingBinding bind(View view) {
    // Throws ClassCastException when the view is not a LinearLayout; any id absent from it leaves
    // its field null.
    LinearLayout rootView = (LinearLayout) view;
    return new FragmentConnectingBinding(rootView,
        rootView.<MaterialToolbar>findViewById(R.id.toolbar),
        rootView.<ProgressBar>findViewById(R.id.progress_view),
        rootView.<Button>findViewById(R.id.cancel_button));
  }
}
