/*
 * Builds a MainMvcViewImpl from an activity provider: get() reads the provider and passes the
 * activity to newInstance, which calls the constructor, while create and the constructor only
 * store the provider.
 */
package net.quaritor.sabhalib.view.chat;

import android.app.Activity;

import m1.a_2;

public final class MainMvcViewImpl_Factory implements a_2 {
  private final a_2<Activity> activityProvider;

  public MainMvcViewImpl_Factory(a_2<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  public static MainMvcViewImpl_Factory create(a_2<Activity> activityProvider) {
    return new MainMvcViewImpl_Factory(activityProvider);
  }

  public static MainMvcViewImpl newInstance(Activity activity) {
    return new MainMvcViewImpl(activity);
  }

  @Override
  public MainMvcViewImpl get() {
    return newInstance(activityProvider.get());
  }
}
