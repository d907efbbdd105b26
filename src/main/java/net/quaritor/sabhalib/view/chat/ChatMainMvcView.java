/*
 * Contract for the chat screen's main view: the host activity hands over its root view on
 * creation, and the drawer, navigation view and root view are exposed.
 */
package net.quaritor.sabhalib.view.chat;

import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public interface ChatMainMvcView {
  void onHostActivityCreate(ViewGroup rootView);

  DrawerLayout getDrawer();

  NavigationView getNavigationView();

  View getRootView();
}
