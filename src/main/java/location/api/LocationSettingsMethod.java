/*
 * Base for location-settings methods run through GoogleApiClient. When the framework needs a
 * failure result, it gets a LocationSettingsResult that carries only the status, and untyped
 * results are routed into the typed setResult.
 */
package location.api;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.location.LocationSettingsResult;

public abstract class LocationSettingsMethod extends BaseImplementation.ApiMethodImpl
{
    public LocationSettingsMethod(final Api api, final GoogleApiClient googleApiClient) {
        super(api, googleApiClient);
    }
    
    @Override
    public final Result createFailedResult(final Status status) {
        // The settings states are null in a failed result, so readers must check the status before
        // using them.
        return new LocationSettingsResult(status, null);
    }
    
    @Override
    @KeepForSdk
    public final void setResult(final Object result) {
        // Overload resolution picks setResult(Result), not this method, so there is no recursion.
        // A value that is not a Result throws ClassCastException.
        setResult((Result)result);
    }
}
