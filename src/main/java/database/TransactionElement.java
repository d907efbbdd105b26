package database;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function2;

/** A context element that serves as its own key. */
public final class TransactionElement implements CoroutineContext.Element, CoroutineContext.Key {
    /**
     * Only instance, since the constructor is private. getKey returns this same object, so the
     * element is its own key.
     */
    public static final TransactionElement KEY = new TransactionElement();

    private TransactionElement() {
    }

    /**
     * The context operations below delegate to the CoroutineContext.Element.DefaultImpls helpers and pass this as the
     * element.
     */
    @Override
    public Object fold(Object initial, Function2 operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext.Key getKey() {
        return KEY;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }
}
