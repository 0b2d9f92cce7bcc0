/*
 * Delivers one Location to a LocationListener: notifyListener casts the listener that the
 * ListenerHolder gives it and calls onLocationChanged with the stored location; a failed delivery
 * is ignored.
 */
package location.api;

import android.location.Location;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationListener;

public final class LocationChangedNotifier implements ListenerHolder.Notifier {

    public final Location location;

    public LocationChangedNotifier(Location location) { this.location = location; }

    @Override
    public final void notifyListener(Object object) {
        LocationListener locationCallback = (LocationListener) object;
        locationCallback.onLocationChanged(location);
    }

    @Override
    public final void onNotifyListenerFailed() {
    }

}
