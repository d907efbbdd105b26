// What Android's view binding would generate for res/layout/contact_options.xml; this build has no
// view binding step, so it is written out here.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.appbar.MaterialToolbar;
import net.quaritor.sabhalib.chatkit.view.BottomNavigationLayout;
import net.quaritor.sabhalib.R;

/**
 * Keeps one typed reference per view of the contact_options layout, looked up once when bound, so
 * screens use fields rather than searching the view tree each time.
 */
public final class ContactOptionsBinding {
  /**
   * The layout's top-level LinearLayout, handed out by getRoot.
   */
  private final LinearLayout rootView;

  public final MaterialToolbar toolbar;

  public final TextView configText;

  /**
   * Each channel, text, audio and video, has three fields in the same order: its button
   * FrameLayout, an idle TextView icon and an active ImageView icon.
   */
  public final FrameLayout textButton;

  public final TextView textIdleIcon;

  public final ImageView textActiveIcon;

  public final FrameLayout audioButton;

  public final TextView audioIdleIcon;

  public final ImageView audioActiveIcon;

  public final FrameLayout videoButton;

  public final TextView videoIdleIcon;

  public final ImageView videoActiveIcon;

  public final BottomNavigationLayout header;

  /**
   * Private, so instances come only from inflate or bind.
   */
  private ContactOptionsBinding(LinearLayout rootView, MaterialToolbar toolbar, TextView configText, FrameLayout textButton, TextView textIdleIcon, ImageView textActiveIcon, FrameLayout audioButton, TextView audioIdleIcon, ImageView audioActiveIcon, FrameLayout videoButton, TextView videoIdleIcon, ImageView videoActiveIcon, BottomNavigationLayout header) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.configText = configText;
    this.textButton = textButton;
    this.textIdleIcon = textIdleIcon;
    this.textActiveIcon = textActiveIcon;
    this.audioButton = audioButton;
    this.audioIdleIcon = audioIdleIcon;
    this.audioActiveIcon = audioActiveIcon;
    this.videoButton = videoButton;
    this.videoIdleIcon = videoIdleIcon;
    this.videoActiveIcon = videoActiveIcon;
    this.header = header;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ContactOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the call returns the layout's own root rather than parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.contact_options, parent, false);
    if (attachToParent) {
      // parent must be non-null here; with attachToParent false it may be null.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ContactOptionsBinding bind(View view) {
    // Throws ClassCastException unless the given view is the layout's LinearLayout root.
    LinearLayout rootView = (LinearLayout) view;
    // Each lookup searches the root and its descendants; a view whose id is missing is stored as
    // null, as findViewById returns it.
    return new ContactOptionsBinding(rootView,
        rootView.<MaterialToolbar>findViewById(R.id.toolbar),
        rootView.<TextView>findViewById(R.id.config_text),
        rootView.<FrameLayout>findViewById(R.id.text_button),
        rootView.<TextView>findViewById(R.id.text_idle_icon),
        rootView.<ImageView>findViewById(R.id.text_active_icon),
        rootView.<FrameLayout>findViewById(R.id.audio_button),
        rootView.<TextView>findViewById(R.id.audio_idle_icon),
        rootView.<ImageView>findViewById(R.id.audio_active_icon),
        rootView.<FrameLayout>findViewById(R.id.video_button),
        rootView.<TextView>findViewById(R.id.video_idle_icon),
        rootView.<ImageView>findViewById(R.id.video_active_icon),
        rootView.<BottomNavigationLayout>findViewById(R.id.header));
  }
}
