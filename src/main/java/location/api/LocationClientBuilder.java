/*
 * Builds the location client: the framework calls buildClient, which passes the context, looper,
 * client settings and both connection listeners to a new zzdz.
 */
package location.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.location.zzdz;

public final class LocationClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context,
                                        Looper looper,
                                        ClientSettings clientSettings,
                                        Object noOptions,
                                        ConnectionCallbacks callbacks,
                                        OnConnectionFailedListener failedListener) {

        // The options argument is not used, so any value, including null, gives the same kind of
        // client.
        return new zzdz(context, looper, clientSettings, callbacks, failedListener);
    }

}
