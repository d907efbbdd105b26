/*
 * Hilt service component type that also injects SabhaContextService through ServiceInjector.
 */
package net.quaritor.sabhalib;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseServiceComponent implements ServiceComponent, GeneratedComponent, ServiceInjector {
}
