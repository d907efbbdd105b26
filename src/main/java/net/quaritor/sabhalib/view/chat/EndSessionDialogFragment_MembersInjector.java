/*
 * Sets the single SupportManager field of an EndSessionDialogFragment, reading the stored provider
 * anew on each injectMembers call.
 */
package net.quaritor.sabhalib.view.chat;

import javax.inject.Provider;

import net.quaritor.sabhalib.SupportManager;

import dagger.MembersInjector;

public final class EndSessionDialogFragment_MembersInjector implements MembersInjector<EndSessionDialogFragment> {
  private final Provider<SupportManager> supportManagerProvider;

  private EndSessionDialogFragment_MembersInjector(
      Provider<SupportManager> supportManagerProvider) {
    this.supportManagerProvider = supportManagerProvider;
  }

  public static MembersInjector<EndSessionDialogFragment> create(
      Provider<SupportManager> supportManagerProvider) {
    return new EndSessionDialogFragment_MembersInjector(supportManagerProvider);
  }

  @Override
  public void injectMembers(EndSessionDialogFragment instance) {
    injectSupportManager(instance, supportManagerProvider.get());
  }

  /**
   * This is a direct field write with no check. The field must be visible within this package, and
   * a second injection replaces the earlier manager.
   */
  public static void injectSupportManager(EndSessionDialogFragment instance,
      SupportManager supportManager) {
    instance.supportManager = supportManager;
  }
}
