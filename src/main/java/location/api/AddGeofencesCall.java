/*
 * Location call that adds the geofences of a GeofencingRequest together with a PendingIntent.
 * Unlike the activity recognition calls, it sets no result in doExecute. It gets a
 * TaskCompletionSource by passing this call to zzcr.a and hands it, with the request and intent,
 * to zzE.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzcr;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AddGeofencesCall extends LocationApiMethod {

    public final GeofencingRequest geofencingRequest;
    public final PendingIntent pendingIntent;

    public AddGeofencesCall(GoogleApiClient googleApiClient, GeofencingRequest geofencingRequest, PendingIntent pendingIntent) {
        super(googleApiClient);

        this.geofencingRequest = geofencingRequest;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        zzdz gmsClient = (zzdz) anyClient;
        TaskCompletionSource taskSource = zzcr.a(this);
        gmsClient.zzE(geofencingRequest, pendingIntent, taskSource);
    }

}
