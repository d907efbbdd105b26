package database;

import continuation.i_2;

import functions.p_2;

/** A context element that serves as its own key. */
public final class TransactionElement implements i_2.b_2, i_2.c_2 {
    /**
     * Only instance, since the constructor is private. getKey returns this same object, so the
     * element is its own key.
     */
    public static final TransactionElement KEY = new TransactionElement();

    private TransactionElement() {
    }

    /**
     * The context operations below delegate to the i_2.b_2.a_2 helpers and pass this as the
     * element.
     */
    @Override
    public Object fold(Object initial, p_2 operation) {
        return i_2.b_2.a_2.a(this, initial, operation);
    }

    @Override
    public i_2.b_2 get(i_2.c_2 key) {
        return i_2.b_2.a_2.b(this, key);
    }

    @Override
    public i_2.c_2 getKey() {
        return KEY;
    }

    @Override
    public i_2 minusKey(i_2.c_2 key) {
        return i_2.b_2.a_2.c(this, key);
    }

    @Override
    public i_2 plus(i_2 context) {
        return i_2.b_2.a_2.d(this, context);
    }
}
