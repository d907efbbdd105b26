package net.quaritor.sabhalib;

/**
 * Declares no members. Its behaviour comes entirely from the implemented interfaces.
 */
public abstract class BaseViewModelComponent implements x0.b_2, c1.a_2.a_3, c1.b_2.d_2, e1.a_2 {
}
