/*
 * GoogleApiClient form of the intent-based removal. doExecute builds the zzem request from the
 * PendingIntent with zzem.zzb, gets a TaskCompletionSource by passing this call to zzcr.a, and
 * sends both to zzF. Unlike the activity recognition calls, it sets no result itself.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzcr;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.internal.location.zzem;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RemoveGeofencesByIntentTask extends LocationApiMethod {

    public final PendingIntent pendingIntent;

    public RemoveGeofencesByIntentTask(GoogleApiClient googleApiClient, PendingIntent pendingIntent) {
        super(googleApiClient);

        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        zzdz gmsClient = (zzdz) anyClient;
        zzem removeRequest = com.google.android.gms.internal.location.zzem.zzb(this.pendingIntent);
        TaskCompletionSource taskSource = zzcr.a(this);
        gmsClient.zzF(removeRequest, taskSource);
    }

}
