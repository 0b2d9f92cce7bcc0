/*
 * Activity recognition call that, when run, passes its PendingIntent to zzp on the client and then
 * reports success. The intent is not checked here, and a RemoteException from zzp propagates
 * before any result is set.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.location.zzg;

public final class RemoveActivityUpdatesTask extends ActivityRecognitionMethod {

    public final PendingIntent pendingIntent;

    public RemoveActivityUpdatesTask(GoogleApiClient googleApiClient, PendingIntent pendingIntent) {
        super(googleApiClient);

        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        zzg gmsClient = (zzg) anyClient;

        gmsClient.zzp(this.pendingIntent);
        Status status = Status.RESULT_SUCCESS;
        setResult(status);
    }

}
