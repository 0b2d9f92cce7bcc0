/*
 * When a Play Services cancellation token fires, forwards the cancellation to a remote
 * ICancelToken.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.internal.ICancelToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;

public final class CancelTokenListener implements OnTokenCanceledListener
{
    public final ICancelToken cancelToken;
    
    public CancelTokenListener(final ICancelToken cancelToken) {
        super();
        this.cancelToken = cancelToken;
    }
    
    @Override
    public final void onCanceled() {
        try {
            // A RemoteException from cancel is dropped, so onCanceled never throws back into the
            // token's listener dispatch.
            this.cancelToken.cancel();
        }
        catch (RemoteException ex) {}
    }
}
