/*
 * Location listener that forwards each Location as a LocationChangedNotifier to the current holder
 * from zzdr.zza. Its zze event sends a LocationListenerRemovalNotifier, which calls back into the
 * same zzdr.
 */
package location.api;

import android.location.Location;

import com.google.android.gms.internal.location.zzdr;
import com.google.android.gms.location.zzy;

public final class LocationListenerAdapter extends zzy {

    public final zzdr holder;

    public LocationListenerAdapter(zzdr holder) {
        this.holder = holder;
    }

    @Override
    public final void zzd(Location location) {
        this.holder.zza().notifyListener(new LocationChangedNotifier(location));
    }

    @Override
    public final void zze() {
        this.holder.zza().notifyListener(new LocationListenerRemovalNotifier(this));
    }

}
