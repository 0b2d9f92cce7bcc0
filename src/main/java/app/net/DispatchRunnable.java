/*
 * One Runnable class does two unrelated jobs, chosen by kind, and the meaning and cast type of
 * arg1 to arg3 depend on that choice.
 */
package app.net;

import androidx.media3.session.MediaSession;

import java.io.IOException;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.d_2$b_2$a;

public final class DispatchRunnable implements Runnable {
    /**
     * 0 selects the call-result branch; every other value, not only 1, takes the default branch.
     */
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public DispatchRunnable(Object obj, Object obj2, int i, Object obj3) {
        this.kind = i;
        this.arg1 = obj;
        this.arg2 = obj2;
        this.arg3 = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            // Delivers a call result to its callback, failing it if the call was canceled
            case 0:
                retrofit2.d_2.b_2 outerCall = ((d_2$b_2$a) this.arg1).this$0;
                // The flag is read when this runs, so a call canceled after its response arrived
                // but before delivery still ends in onFailure with an IOException.
                boolean canceled = outerCall.b.isCanceled();
                Callback callback = (Callback) this.arg2;
                if (canceled) {
                    callback.onFailure(outerCall, new IOException("Canceled"));
                } else {
                    callback.onResponse(outerCall, (Response) this.arg3);
                }
                return;
            // Runs a task with the given controller set as the current one
            default:
                androidx.media3.session.m_2 sessionImpl = (androidx.media3.session.m_2) this.arg1;
                // The controller is stored in w only for the task's duration.
                sessionImpl.w = (MediaSession.ControllerInfo) this.arg2;
                ((Runnable) this.arg3).run();
                // Reached only if the task returns normally; if it throws, w keeps the controller.
                sessionImpl.w = null;
                return;
        }
    }
}
