/*
 * Delivers one LocationResult to a LocationCallback: the holder passes the listener to
 * notifyListener, which casts it and calls onLocationResult with the stored result; a failed
 * delivery is ignored.
 */
package location.api;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

public final class LocationResultNotifier implements ListenerHolder.Notifier {

    public final LocationResult result;

    public LocationResultNotifier(LocationResult result) {this.result = result;}

    @Override
    public final void notifyListener(Object object) {
        LocationCallback locationCallback = (LocationCallback) object;
        locationCallback.onLocationResult(result);
    }

    @Override
    public final void onNotifyListenerFailed() {
    }

}
