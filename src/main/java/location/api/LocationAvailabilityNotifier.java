/*
 * Delivers one LocationAvailability to a LocationCallback when a ListenerHolder runs it:
 * notifyListener casts the listener and calls onLocationAvailability with the stored value.
 */
package location.api;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;

public final class LocationAvailabilityNotifier implements ListenerHolder.Notifier {

    public final LocationAvailability availability;

    public LocationAvailabilityNotifier(LocationAvailability availability) {
        this.availability = availability;
    }

    @Override
    public final void notifyListener(Object object) {
        LocationCallback locationCallback = (LocationCallback) object;
        locationCallback.onLocationAvailability(availability);
    }

    @Override
    public final void onNotifyListenerFailed() {
    }

}
