package net.quaritor.sabhalib;

/**
 * The body is empty. Everything comes from the implemented interfaces.
 */
public abstract class BaseWorkerComponent implements x0.e_2, b1.c_2.c_3, e1.a_2 {
}
