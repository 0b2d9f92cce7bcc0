/*
 * Builds the client used for activity recognition calls: the framework calls buildClient with a
 * context, looper, settings and the two connection listeners, and all of them go to a new zzg.
 */
package location.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.location.zzg;

public final class ActivityRecognitionClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
        // The options argument is not used, so any value, including null, gives the same kind of
        // client.
        return new zzg(context, looper, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }
}
