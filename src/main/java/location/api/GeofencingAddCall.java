/*
 * Adds geofences. accept passes the stored GeofencingRequest and PendingIntent, together with the
 * task source, to the location client's zzE.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Does no validation of its own. The request and the intent reach the client exactly as the
 * constructor received them, nulls included.
 */
public final class GeofencingAddCall implements RemoteCall
{
    public final GeofencingRequest geofencingRequest;
    public final PendingIntent pendingIntent;
    
    public GeofencingAddCall(final GeofencingRequest geofencingRequest, final PendingIntent pendingIntent) {
        super();
        this.geofencingRequest = geofencingRequest;
        this.pendingIntent = pendingIntent;
    }
    
    /** @noinspection unchecked*/
    @Override
    public final void accept(final Object client, final Object source) throws RemoteException {
        // The task source is passed on unwrapped; the client call receives it directly.
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource)source;
        ((zzdz)client).zzE(geofencingRequest, pendingIntent, taskCompletionSource);
    }
}
