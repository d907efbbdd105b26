// What Android's view binding would generate for res/layout/fragment_select_queue.xml; this build has no
// view binding step, so it is written out here.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import net.quaritor.sabhalib.chatkit.view.BottomNavigationLayout;
import net.quaritor.sabhalib.R;

/**
 * Binding for fragment_select_queue: a toolbar, the queue field with its text input layout, and a
 * next button that is a BottomNavigationLayout rather than a Button.
 */
public final class FragmentSelectQueueBinding {
  private final LinearLayout rootView;

  public final MaterialToolbar toolbar;

  public final TextInputLayout queueLayout;

  public final MaterialAutoCompleteTextView queueSelect;

  /**
   * Typed as BottomNavigationLayout, so the view with id next_button must be of that class, or
   * bind throws ClassCastException.
   */
  public final BottomNavigationLayout nextButton;

  private FragmentSelectQueueBinding(LinearLayout rootView, MaterialToolbar toolbar, TextInputLayout queueLayout, MaterialAutoCompleteTextView queueSelect, BottomNavigationLayout nextButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.queueLayout = queueLayout;
    this.queueSelect = queueSelect;
    this.nextButton = nextButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The parent supplies layout params to the inflated root; attachToParent true then adds the root
   * to it, which requires a non-null parent.
   */
  public static FragmentSelectQueueBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSelectQueueBinding bind(View view) {
    // Works on any view already inflated from this layout. It must be a LinearLayout, and each id
    // missing from it leaves a null field.
    LinearLayout rootView = (LinearLayout) view;
    return new FragmentSelectQueueBinding(rootView,
        rootView.<MaterialToolbar>findViewById(R.id.toolbar),
        rootView.<TextInputLayout>findViewById(R.id.queue_layout),
        rootView.<MaterialAutoCompleteTextView>findViewById(R.id.queue_select),
        rootView.<BottomNavigationLayout>findViewById(R.id.next_button));
  }
}
