/*
 * Runs a broadcast producer block lazily. The constructor turns the block into a created but
 * unstarted coroutine, onStart launches it, and openSubscription opens a subscription on d before
 * calling start(), so the first subscriber is registered before the producer can send.
 */
package coroutines.channels;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt__IntrinsicsJvmKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.channels.BroadcastChannel;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.intrinsics.CancellableKt;

public final class LazyBroadcastProducer<E> extends kotlinx.coroutines.channels.a_2<E> {

    public final Continuation<Unit> continuation;

    public LazyBroadcastProducer(CoroutineContext context, BroadcastChannel<E> channel, Function2<? super ProducerScope<? super E>, ? super Continuation<? super Unit>, ?> block) {
        super(context, channel, false);
        // This object serves as both the block's receiver scope and its completion continuation,
        // so the block's result completes this coroutine.
        continuation = IntrinsicsKt__IntrinsicsJvmKt.createCoroutineUnintercepted(block, this, (Continuation) this);
    }

    @Override
    public final void onStart() {

        // A cancellable start means cancellation that arrives before the first resume ends the
        // block without running it.
        CancellableKt.startCoroutineCancellable(continuation, this);
    }

    // Starting is deferred until the first subscription is opened
    @Override
    public final ReceiveChannel<E> openSubscription(){
        ReceiveChannel<E> channel = d.openSubscription();
        // start() does nothing once the job has started, so later subscriptions only register.
        start();
        return channel;
    }
}
