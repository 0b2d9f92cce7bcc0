/*
 * A binder-side listener with two entry points. zze forwards to the stored callback's zzf. zzd
 * completes the task source from the status carried by the reported result.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.location.zzl;
import com.google.android.gms.internal.location.zzq;
import com.google.android.gms.location.zzw;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RemoteResultListener extends zzq
{
    public final TaskCompletionSource taskCompletionSource;
    /**
     * Typed as zzw, so the constructor's LocationCallbackAdapter argument is stored as that
     * supertype.
     */
    public final zzw callback;
    
    public RemoteResultListener(final TaskCompletionSource taskCompletionSource, final LocationCallbackAdapter callback) {
        super();
        this.taskCompletionSource = taskCompletionSource;
        this.callback = callback;
    }
    
    @Override
    public final void zze() throws RemoteException {
        // A RemoteException from zzf propagates to the caller of zze.
        this.callback.zzf();
    }
    
    @Override
    public final void zzd(final zzl result) {
        // With only a status, setResultOrApiException sets a null result on success and an
        // ApiException otherwise.
        TaskUtil.setResultOrApiException(result.getStatus(), this.taskCompletionSource);
    }
}
