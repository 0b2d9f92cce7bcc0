/*
 * Bridges a Choreographer frame callback to a suspended coroutine: once this object is posted to
 * Choreographer, the next frame resumes the stored continuation with that frame's time.
 */
package app.coroutines;

import android.view.Choreographer;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.android.HandlerDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;

public final class FrameResumer implements Choreographer.FrameCallback {
    public final CancellableContinuation continuation;

    public FrameResumer(CancellableContinuation cancellableContinuation) {
        this.continuation = cancellableContinuation;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        HandlerDispatcher dispatcher = HandlerDispatcherKt.Main;
        // The continuation resumes with the frame time in nanoseconds, boxed as a Long; passing
        // the main dispatcher lets it run in place instead of being dispatched again.
        this.continuation.resumeUndispatched(Dispatchers.getMain(), Long.valueOf(frameTimeNanos));
    }
}
