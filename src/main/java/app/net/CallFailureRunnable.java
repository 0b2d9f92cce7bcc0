/*
 * Defers a failure callback: when run, it reports the stored throwable to the callback together
 * with the object held in the call argument's this$0.
 */
package app.net;

import retrofit2.Callback;
import retrofit2.d_2$b_2$a;

public final class CallFailureRunnable implements Runnable {
    public final d_2$b_2$a call;
    public final Callback callback;
    public final Throwable t;

    public CallFailureRunnable(d_2$b_2$a call, Callback callback, Throwable th) {
        this.call = call;
        this.callback = callback;
        this.t = th;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.callback.onFailure(this.call.this$0, this.t);
    }
}
