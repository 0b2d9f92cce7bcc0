/*
 * RemoteCall that builds a zzem request from its PendingIntent with zzem.zzb and sends it, with
 * the caller's task source, to zzF. The task is not completed in this class, and a RemoteException
 * propagates.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.internal.location.zzem;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RemoveGeofencesByIntentCall implements RemoteCall {

    public final PendingIntent pendingIntent;

    public RemoveGeofencesByIntentCall(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void accept(Object anyClient, Object taskCompletionSource) throws RemoteException {
        zzdz gmsClient = (zzdz) anyClient;
        zzem removeRequest = com.google.android.gms.internal.location.zzem.zzb(this.pendingIntent);
        TaskCompletionSource source = (TaskCompletionSource) taskCompletionSource;
        gmsClient.zzF(removeRequest, source);
    }

}
