// What Android's view binding would generate for res/layout/fragment_configurations.xml; this build has no
// view binding step, so it is written out here.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.appbar.MaterialToolbar;
import net.quaritor.sabhalib.R;

/**
 * Holds the views of fragment_configurations, each looked up once, so callers reach them as fields
 * instead of calling findViewById again; get an instance from inflate, or from bind on a view
 * already inflated from this layout.
 */
public final class FragmentConfigurationsBinding {
  /**
   * The layout's top view, which bind requires to be a LinearLayout; callers reach it only through
   * getRoot.
   */
  private final LinearLayout rootView;

  public final MaterialToolbar toolbar;

  public final LinearLayout bannerLayout;

  public final ImageView bannerIcon;

  public final TextView bannerText;

  public final Button bannerButton;

  public final TextView buildInfo;

  public final TextView androidVersion;

  public final TextView appVersion;

  public final TextView connectionStatus;

  public final TextView chatTitle;

  public final TextView serverName;

  private FragmentConfigurationsBinding(LinearLayout rootView, MaterialToolbar toolbar, LinearLayout bannerLayout, ImageView bannerIcon, TextView bannerText, Button bannerButton, TextView buildInfo, TextView androidVersion, TextView appVersion, TextView connectionStatus, TextView chatTitle, TextView serverName) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.bannerLayout = bannerLayout;
    this.bannerIcon = bannerIcon;
    this.bannerText = bannerText;
    this.bannerButton = bannerButton;
    this.buildInfo = buildInfo;
    this.androidVersion = androidVersion;
    this.appVersion = appVersion;
    this.connectionStatus = connectionStatus;
    this.chatTitle = chatTitle;
    this.serverName = serverName;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the view tree and its binding together; parent may be null only while attachToParent is
   * false, because attaching calls parent.addView.
   */
  public static FragmentConfigurationsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false still lets the inflater make layout params for the root
    // from the parent, and leaves the adding to the next step.
    View root = inflater.inflate(R.layout.fragment_configurations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentConfigurationsBinding bind(View view) {
    // Throws ClassCastException if the view passed in is not a LinearLayout.
    LinearLayout rootView = (LinearLayout) view;
    // Each id is looked up under the root. An id absent from the layout leaves its field null, and
    // a view of another type throws ClassCastException here.
    return new FragmentConfigurationsBinding(rootView,
        rootView.<MaterialToolbar>findViewById(R.id.toolbar),
        rootView.<LinearLayout>findViewById(R.id.banner_layout),
        rootView.<ImageView>findViewById(R.id.banner_icon),
        rootView.<TextView>findViewById(R.id.banner_text),
        rootView.<Button>findViewById(R.id.banner_button),
        rootView.<TextView>findViewById(R.id.build_info),
        rootView.<TextView>findViewById(R.id.android_version),
        rootView.<TextView>findViewById(R.id.app_version),
        rootView.<TextView>findViewById(R.id.connection_status),
        rootView.<TextView>findViewById(R.id.chat_title),
        rootView.<TextView>findViewById(R.id.server_name));
  }
}
