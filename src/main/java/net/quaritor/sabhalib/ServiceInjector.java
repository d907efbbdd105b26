/*
 * Injection hook for SabhaContextService, implemented by the Hilt service component
 * BaseServiceComponent.
 */
package net.quaritor.sabhalib;

public interface ServiceInjector {
   void injectService(SabhaContextService service);
}
