/*
 * Receives a location-settings result from the binder and completes a task. If the result's status
 * is successful, the task gets a LocationSettingsResponse wrapping that result; otherwise it fails
 * with an ApiException built from the status.
 */
package location.api;

import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.location.zzaa;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationSettingsResultListener extends zzaa
{
    /**
     * The task this listener completes. It is fixed at construction.
     */
    public final TaskCompletionSource taskCompletionSource;
    
    public LocationSettingsResultListener(final TaskCompletionSource taskCompletionSource) {
        super();
        this.taskCompletionSource = taskCompletionSource;
    }
    
    @Override
    public final void zzb(final LocationSettingsResult locationSettingsResult) {
        // The response wraps the whole result, not just its status, so the settings states stay
        // reachable on success.
        TaskUtil.setResultOrApiException(locationSettingsResult.getStatus(), new LocationSettingsResponse(locationSettingsResult), this.taskCompletionSource);
    }
}
