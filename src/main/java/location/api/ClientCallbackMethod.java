/*
 * Runs as a GoogleApiClient method. doExecute casts the connected client and calls its zzB with
 * the object that zzbb.a builds from this method.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzbb;
import com.google.android.gms.internal.location.zzdz;

public final class ClientCallbackMethod extends LocationServiceMethod
{
    public ClientCallbackMethod(final GoogleApiClient googleApiClient) {
        // The GoogleApiClient goes straight to LocationServiceMethod. This class adds only the
        // execution step.
        super(googleApiClient);
    }
    
    /** @noinspection unchecked*/
    @Override
    public final void doExecute(final Api.AnyClient anyClient) throws RemoteException {
        ((zzdz)anyClient).zzB(zzbb.a(this));
    }
}
