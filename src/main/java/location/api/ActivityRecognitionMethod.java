/*
 * Base class for activity recognition calls made through a GoogleApiClient: subclasses implement
 * doExecute and report a Result, and a failure result is the bare Status.
 */
package location.api;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.location.ActivityRecognition;

public abstract class ActivityRecognitionMethod extends BaseImplementation.ApiMethodImpl {

    public ActivityRecognitionMethod(GoogleApiClient googleApiClient) {
        // Ties every subclass call to ActivityRecognition.API and to the given client.
        super(ActivityRecognition.API, googleApiClient);
    }

    @Override
    public final Result createFailedResult(Status status) {
        // Status itself implements Result, so the failing status is returned unchanged as the
        // result.
        return status;
    }

    @Override
    @KeepForSdk
    public final void setResult(Object result) {
        // Casts to Result and calls the overload; a non-Result argument throws ClassCastException.
        setResult((Result) result);
    }

}
