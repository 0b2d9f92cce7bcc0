/*
 * RemoteCall that wraps a list of geofence ids with zzem.zza and sends that request, with the task
 * source, to zzF. The list is kept by reference, so changes made to it before accept runs are what
 * gets sent.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.internal.location.zzem;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

public final class RemoveGeofencesByIdsCall implements RemoteCall {

    public final List geofenceIds;

    public RemoveGeofencesByIdsCall(List id) {
        this.geofenceIds = id;
    }

    @Override
    public final void accept(Object anyClient, Object taskCompletionSource) throws RemoteException {
        zzdz gmsClient = (zzdz) anyClient;
        List ids = this.geofenceIds;
        zzem removeRequest = com.google.android.gms.internal.location.zzem.zza(ids);
        TaskCompletionSource source = (TaskCompletionSource) taskCompletionSource;
        gmsClient.zzF(removeRequest, source);
    }

}
