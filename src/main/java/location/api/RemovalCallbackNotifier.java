/*
 * Notifier that, when the holder delivers it to a LocationCallback, calls zzc on the zzdr of its
 * owning LocationCallbackAdapter; the callback itself receives nothing, and a failed delivery does
 * nothing.
 */
package location.api;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationCallback;

public final class RemovalCallbackNotifier implements ListenerHolder.Notifier {

    public final LocationCallbackAdapter owner;

    public RemovalCallbackNotifier(LocationCallbackAdapter locationCallbackProcessor) {
        this.owner = locationCallbackProcessor;
    }

    @Override
    public final void notifyListener(Object listener) {
        LocationCallback locationCallback = (LocationCallback) listener;
        owner.holder.zzc();
    }

    @Override
    public final void onNotifyListenerFailed() {
    }

}
