/*
 * Resumption callback that exposes its coroutine context and accepts a result object.
 */
package continuation;

public interface Continuation<T> {
   CoroutineContext getContext();
   void resumeWith(Object resultObj);
}
