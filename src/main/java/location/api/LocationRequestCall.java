/*
 * Issues a location request for a listener registration. accept passes the stored registration,
 * the LocationRequest and the task source to the location client's zzs. It differs from the
 * replace call only in which client method receives them.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationRequestCall implements RemoteCall
{
    /**
     * The registration is kept by reference and handed to the client unchanged. No null check is
     * made here.
     */
    public final ListenerRegistration registration;
    public final LocationRequest locationRequest;
    
    public LocationRequestCall(final ListenerRegistration registration, final LocationRequest locationRequest) {
        super();
        this.registration = registration;
        this.locationRequest = locationRequest;
    }
    
    /** @noinspection unchecked*/
    @Override
    public final void accept(final Object client, final Object source) throws RemoteException {
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource)source;
        final zzdz locationClient = (zzdz)client;
        final Api.ClientKey clientKey = zzbi.a;
        // The task source is passed through unwrapped, so whatever the client does with it decides
        // when the task completes.
        locationClient.zzs(this.registration, this.locationRequest, taskCompletionSource);
    }
}
