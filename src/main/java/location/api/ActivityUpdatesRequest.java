/*
 * Activity recognition call that, when run, checks its PendingIntent and interval and passes both
 * to the connected service, then reports success. The checks happen in doExecute and not in the
 * constructor, so bad arguments fail only when the call executes.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.location.zzg;
import com.google.android.gms.internal.location.zzv;

public final class ActivityUpdatesRequest extends ActivityRecognitionMethod {

    public final long detectionIntervalMillis;
    public final PendingIntent pendingIntent;

    public ActivityUpdatesRequest(GoogleApiClient googleApiClient, long detectionIntervalMillis, PendingIntent pendingIntent) {
        super(googleApiClient);

        this.detectionIntervalMillis = detectionIntervalMillis;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        zzg gmsClient = (zzg) anyClient;
        PendingIntent pI = pendingIntent;
        // A null intent throws NullPointerException before the service is reached.
        Preconditions.checkNotNull(pI);
        long detectionIntMillis = detectionIntervalMillis;
        // Zero is accepted; a negative interval throws IllegalArgumentException with this message.
        Preconditions.checkArgument(detectionIntMillis >= 0L, "detectionIntervalMillis must be >= 0");

        zzv service = (zzv) gmsClient.getService();
        service.zzh(detectionIntMillis, true, pI);

        // Success is reported as soon as the service call returns without a RemoteException.
        setResult(Status.RESULT_SUCCESS);
    }

}
