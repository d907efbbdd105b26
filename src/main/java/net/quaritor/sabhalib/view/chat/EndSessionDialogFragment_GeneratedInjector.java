/*
 * Declares the hook that injects fields into an EndSessionDialogFragment.
 */
package net.quaritor.sabhalib.view.chat;

public interface EndSessionDialogFragment_GeneratedInjector {
  void injectEndSessionDialogFragment(EndSessionDialogFragment endSessionDialogFragment);
}
