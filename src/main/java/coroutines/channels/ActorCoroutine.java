/*
 * Runs an actor, a coroutine that owns a channel and is a child of the job in its parent context.
 * Failures are handed to the context's coroutine exception handler, and once the coroutine starts
 * cancelling, the channel is cancelled with a matching CancellationException.
 */
package coroutines.channels;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.ExceptionsKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.ActorScope;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelCoroutine;
import kotlinx.coroutines.channels.ReceiveChannel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ActorCoroutine<E> extends ChannelCoroutine<E> implements ActorScope<E> {

    public ActorCoroutine(@NotNull CoroutineContext parentContext, @NotNull Channel<E> channel, boolean active) {
        // The super call passes false so that it does not link the parent job. That linking is
        // done by the explicit initParentJob call, after the superclass constructor has finished.
        super(parentContext, channel, false, active);
        initParentJob(parentContext.get(Job.Key_2));
    }

    @Override
    public final boolean handleJobException(Throwable exception) {

        CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), exception);
        // Returning true tells the job machinery that the exception has been handled.
        return true;
    }

    @Override
    public final void onCancelling(@Nullable Throwable t) {

        ReceiveChannel channel = get_channel();
        CancellationException cancellation;
        if (t != null) {
            // A cause that is already a CancellationException is passed on as is. Any other cause
            // is wrapped, for example into a new CancellationException with message
            // "ActorCoroutine was cancelled" and t as its cause.
            cancellation = t instanceof CancellationException ? (CancellationException)t : null;
            if (cancellation == null)
                cancellation = ExceptionsKt.CancellationException(DebugStringsKt.getClassSimpleName(this)
                        + " was cancelled"
                        , t);
        } else {
            // A null cause lets the channel cancel with its own default exception.
            cancellation = null;
        }
        channel.cancel(cancellation);
    }
}
