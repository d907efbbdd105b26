package app.util2;

import continuation.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import net.quaritor.sabhalib.data.protocol.messages.MayContainSource;
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage;
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint;

public abstract class SignalingHandlers {
    /**
     * Calls handler with the message's source endpoint, or onNoSource when the message has none.
     */
    public static final Object processRouteSource(MayContainSource msg, Function2 handler, Function0 onNoSource, Continuation callback) {
        RouteEndpoint routeEndpoint = msg.getSource();
        // A missing source is not treated as an error. onNoSource runs and the call completes at
        // once with Unit.
        if (routeEndpoint == null) {
            onNoSource.invoke();
            return Unit.INSTANCE;
        } else {
            Object result = handler.invoke(routeEndpoint, callback);
            // The suspension marker must pass through unchanged so the caller suspends. Any other
            // result becomes Unit.
            return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
        }
    }

    /**
     * Picks onSuccess or onError by status, and both get the same continuation.
     */
    public static final Object handleResponseStatus(ResponseSignalingMessage response, Function1 onSuccess, Function1 onError, Continuation callback) {
        Object result;
        // Example: 204 calls onSuccess, while 199 and 300 call onError.
        int status = response.getStatus();
        // 2xx status codes count as success
        if (200 <= status && status < 300) {
            result = onSuccess.invoke(callback);
            return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
        } else {
            result = onError.invoke(callback);
            return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
        }
    }
}
