/*
 * Checks location settings as a GoogleApiClient method. doExecute validates the request, then
 * sends it through the binder's zzD with a LocationSettingsMethodListener built around this method
 * and a null third argument. When the call fails, the base class supplies the failed
 * LocationSettingsResult.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.internal.location.zzv;
import com.google.android.gms.location.LocationSettingsRequest;

public final class LocationSettingsCall extends LocationSettingsMethod
{
    /**
     * May be null after construction; it is validated only when doExecute runs.
     */
    public final LocationSettingsRequest settingsRequest;
    
    public LocationSettingsCall(final GoogleApiClient googleApiClient, final LocationSettingsRequest settingsRequest) {
        // zzbi.zzb is handed to LocationSettingsMethod as the Api this method runs against.
        super(zzbi.zzb, googleApiClient);
        this.settingsRequest = settingsRequest;
    }
    
    /** @noinspection unchecked*/
    @Override
    public final void doExecute(final Api.AnyClient anyClient) throws RemoteException {
        final LocationSettingsRequest request = this.settingsRequest;
        final BaseGmsClient gmsClient = (zzdz)anyClient;
        // checkArgument throws IllegalArgumentException for a null request before the service is
        // reached.
        Preconditions.checkArgument(request != null, "locationSettingsRequest can't be null");
        ((zzv)gmsClient.getService()).zzD(request, new LocationSettingsMethodListener(this), null);
    }
}
