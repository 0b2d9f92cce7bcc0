/*
 * Receives location results, availability changes and a third event, and turns each into a
 * notifier sent to the holder returned by zzdr.zza. Because zza is called again for every event, a
 * holder swapped in later receives the later events.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.internal.location.zzdr;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.zzv;

public final class LocationCallbackAdapter extends zzv {

    public final zzdr holder;

    public LocationCallbackAdapter(zzdr holder) {
        this.holder = holder;
    }

    @Override
    public final void zzd(LocationResult locationResult) throws RemoteException {
        this.holder.zza().notifyListener(new LocationResultNotifier(locationResult));
    }

    @Override
    public final void zze(LocationAvailability locationAvailability) throws RemoteException {
        this.holder.zza().notifyListener(new LocationAvailabilityNotifier(locationAvailability));
    }

    @Override
    public final void zzf() {
        // This event sends a RemovalCallbackNotifier, which calls back into the same zzdr through
        // zzc.
        this.holder.zza().notifyListener(new RemovalCallbackNotifier(this));
    }

}
