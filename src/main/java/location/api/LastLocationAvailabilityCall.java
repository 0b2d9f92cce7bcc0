/*
 * Asks the location client for availability. accept passes zzac.zza() and the task source to the
 * client's zzp. The call has no fields, so one shared INSTANCE serves every request.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.location.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LastLocationAvailabilityCall implements RemoteCall
{
    /**
     * Eagerly created when the class loads. Having no state, it can be reused safely across
     * concurrent calls.
     */
    public static final LastLocationAvailabilityCall INSTANCE;
    
    static {
        INSTANCE = new LastLocationAvailabilityCall();
    }
    
    /** @noinspection unchecked*/
    @Override
    public final void accept(final Object client, final Object source) throws RemoteException {
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource)source;
        final zzdz locationClient = (zzdz)client;
        final Api.ClientKey clientKey = zzbi.a;
        // The argument is built fresh on each call from zzac.zza(). Nothing in this object varies
        // between uses.
        locationClient.zzp(zzac.zza(), taskCompletionSource);
    }
}
