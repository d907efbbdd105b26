/*
 * Injection hook for BaseApplicationImpl, implemented by the singleton component
 * BaseReceiverComponent.
 */
package net.quaritor.sabhalib;

public interface ApplicationInjector {
   void injectApplication(BaseApplicationImpl application);
}
