/*
 * Adapts a suspended channel operation, held as a CancellableContinuationImpl, to the Waiter
 * interface. The channel can then register cleanup for the segment slot the waiter occupies, and
 * that registration is forwarded unchanged to the continuation.
 */
package coroutines.channels;

import kotlin.jvm.JvmField;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.Waiter;
import kotlinx.coroutines.channels.ChannelResult;
import kotlinx.coroutines.internal.Segment;

public final class ChannelWaiter<E> implements Waiter {

    @JvmField
    public final CancellableContinuationImpl<ChannelResult<? extends E>> waiterContinuation;

    public ChannelWaiter(CancellableContinuationImpl<? super ChannelResult<? extends E>> waiterContinuation) {

        // The double cast only widens the generic type for storage; the same continuation object
        // is kept.
        this.waiterContinuation = (CancellableContinuationImpl<ChannelResult<? extends E>>) (CancellableContinuationImpl) waiterContinuation;
    }

    @Override
    public final void invokeOnCancellation(Segment<?> segment, int index) {

        waiterContinuation.invokeOnCancellation(segment, index);
    }
}
