// What Android's view binding would generate for res/layout/permission.xml; this build has no
// view binding step, so it is written out here.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import net.quaritor.sabhalib.R;

/**
 * Binding for the permission layout: a card and a check box each for camera, microphone, pip,
 * overlay and battery. It is reached only through inflate, with no bind.
 */
public final class PermissionBinding {
  private final LinearLayout rootView;

  public final LinearLayout cameraCard;

  public final CheckBox cameraCheck;

  public final LinearLayout microphoneCard;

  public final CheckBox microphoneCheck;

  public final LinearLayout pipCard;

  public final CheckBox pipCheck;

  public final LinearLayout overlayCard;

  public final CheckBox overlayCheck;

  public final LinearLayout batteryCard;

  public final CheckBox batteryCheck;

  /**
   * rootView and root are the same inflated view, once typed as LinearLayout and once as View.
   * Each lookup takes its type from the field it fills, so a view of another type throws
   * ClassCastException and a missing id leaves null.
   */
  private PermissionBinding(LinearLayout rootView, View root) {
    this.rootView = rootView;
    this.cameraCard = root.findViewById(R.id.camera_card);
    this.cameraCheck = root.findViewById(R.id.camera_check);
    this.microphoneCard = root.findViewById(R.id.microphone_card);
    this.microphoneCheck = root.findViewById(R.id.microphone_check);
    this.pipCard = root.findViewById(R.id.pip_card);
    this.pipCheck = root.findViewById(R.id.pip_check);
    this.overlayCard = root.findViewById(R.id.overlay_card);
    this.overlayCheck = root.findViewById(R.id.overlay_check);
    this.batteryCard = root.findViewById(R.id.battery_card);
    this.batteryCheck = root.findViewById(R.id.battery_check);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static PermissionBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the root's own layout_ attributes have no parent to make layout
    // params against and are not applied.
    View root = inflater.inflate(R.layout.permission, null, false);
    return new PermissionBinding((LinearLayout) root, root);
  }
}
