/*
 * Checks location settings as a task-based RemoteCall. accept validates the request, then sends it
 * through the binder's zzD with a LocationSettingsResultListener that will complete the given
 * TaskCompletionSource. The third argument is null. This is the Task counterpart of the
 * GoogleApiClient settings method.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.internal.location.zzv;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationSettingsCheckCall implements RemoteCall
{
    /**
     * Stored unchecked; a null here surfaces only when accept runs.
     */
    public final LocationSettingsRequest settingsRequest;
    
    public LocationSettingsCheckCall(final LocationSettingsRequest settingsRequest) {
        super();
        this.settingsRequest = settingsRequest;
    }
    
    /** @noinspection unchecked*/
    @Override
    public final void accept(final Object client, final Object source) throws RemoteException {
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource)source;
        final BaseGmsClient gmsClient = (zzdz)client;
        final LocationSettingsRequest request = this.settingsRequest;
        // A null request throws IllegalArgumentException here, so neither the service nor the task
        // source is touched.
        Preconditions.checkArgument(request != null, "locationSettingsRequest can't be null");
        ((zzv)gmsClient.getService()).zzD(request, new LocationSettingsResultListener(taskCompletionSource), null);
    }
}
