/*
 * Ties a Runnable to a HandlerContext so that calling dispose passes that same Runnable to
 * removeCallbacks on the context's b, withdrawing the task.
 */
package app.coroutines;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.android.HandlerContext;

public final class HandlerDisposable implements DisposableHandle {
    public final HandlerContext handler;
    public final Runnable task;

    public HandlerDisposable(HandlerContext handlerContext, Runnable runnable) {
        this.handler = handlerContext;
        this.task = runnable;
    }

    @Override // kotlinx.coroutines.DisposableHandle
    public final void dispose() {
        this.handler.b.removeCallbacks(this.task);
    }
}
