/*
 * When a Play Services cancellation token fires, cancels the matching remote ICancelToken.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.internal.ICancelToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;

public final class TokenCancelListener implements OnTokenCanceledListener
{
    public final ICancelToken cancelToken;
    
    public TokenCancelListener(final ICancelToken cancelToken) {
        super();
        this.cancelToken = cancelToken;
    }
    
    @Override
    public final void onCanceled() {
        try {
            // A RemoteException is dropped, so onCanceled never throws back into the token's
            // listener dispatch.
            this.cancelToken.cancel();
        }
        catch (RemoteException ex) {}
    }
}
