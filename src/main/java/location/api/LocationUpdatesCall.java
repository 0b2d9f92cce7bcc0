/*
 * Requests location updates delivered to a PendingIntent. accept passes the intent, the
 * LocationRequest and the task source to the location client's zzu.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationUpdatesCall implements RemoteCall
{
    public final PendingIntent pendingIntent;
    public final LocationRequest locationRequest;
    
    /**
     * The parameter order is request then intent, while zzu receives the intent first; the fields
     * keep the two apart.
     */
    public LocationUpdatesCall(final LocationRequest locationRequest, final PendingIntent pendingIntent) {
        super();
        this.pendingIntent = pendingIntent;
        this.locationRequest = locationRequest;
    }
    
    /** @noinspection unchecked*/
    @Override
    public final void accept(final Object client, final Object source) throws RemoteException {
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource)source;
        final zzdz locationClient = (zzdz)client;
        final Api.ClientKey clientKey = zzbi.a;
        // No null checks are made. The stored values go to the client as given, and the task
        // source is passed unwrapped.
        locationClient.zzu(this.pendingIntent, this.locationRequest, taskCompletionSource);
    }
}
