/*
 * Notifier that, when the holder delivers it to a LocationListener, does nothing with the listener
 * beyond the cast and calls zzc on its owner's zzdr. A failed delivery does nothing, so zzc is not
 * called then.
 */
package location.api;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationListener;

public final class LocationListenerRemovalNotifier implements ListenerHolder.Notifier {

    public final LocationListenerAdapter owner;

    public LocationListenerRemovalNotifier(LocationListenerAdapter locationListenerProcessor) {
        this.owner = locationListenerProcessor;
    }

    @Override
    public final void notifyListener(Object object) {
        LocationListener locationListener = (LocationListener) object;
        owner.holder.zzc();
    }

    @Override
    public final void onNotifyListenerFailed() {
    }

}
