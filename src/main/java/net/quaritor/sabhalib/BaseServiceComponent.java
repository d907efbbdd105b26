package net.quaritor.sabhalib;

/**
 * Supplies injectService through ServiceInjector and declares nothing else.
 */
public abstract class BaseServiceComponent implements x0.d_2, e1.a_2, ServiceInjector {
}
