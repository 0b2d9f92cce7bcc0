/*
 * RemoteCall that passes its Location and the caller's task source to zzA on the location client.
 * The task source is not completed in this class, and a RemoteException propagates to the caller.
 */
package location.api;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SetMockLocationCall implements RemoteCall {

    public final Location location;

    public SetMockLocationCall(Location location) {
        this.location = location;
    }

    @Override
    public final void accept(Object anyClient, Object taskCompletionSource) throws RemoteException {
        zzdz gmsClient = (zzdz) anyClient;
        TaskCompletionSource source = (TaskCompletionSource) taskCompletionSource;
        Api.ClientKey key = zzbi.a;
        // mock location
        gmsClient.zzA(this.location, source);
    }

}
