/*
 * Raw-typed Future that adds no methods, giving pending results a named type.
 */
package app.util.concurrent;

import java.util.concurrent.Future;

public interface TaskFuture extends Future {

}
