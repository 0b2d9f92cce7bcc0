/*
 * Same id-based removal as RemoveGeofencesByIdsCall, but as a GoogleApiClient method. doExecute
 * builds the zzem request from the id list, gets a TaskCompletionSource by passing this call to
 * zzcr.a, and sends both to zzF. No result is set in doExecute itself.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzcr;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.internal.location.zzem;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

public final class RemoveGeofencesByIdsTask extends LocationApiMethod {

    public final List geofenceIds;

    public RemoveGeofencesByIdsTask(GoogleApiClient googleApiClient, List geofenceIds) {
        super(googleApiClient);

        this.geofenceIds = geofenceIds;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        zzdz gmsClient = (zzdz) anyClient;
        zzem removeRequest = com.google.android.gms.internal.location.zzem.zza(this.geofenceIds);
        TaskCompletionSource taskSource = zzcr.a(this);
        gmsClient.zzF(removeRequest, taskSource);
    }

}
