/*
 * Forwards a LocationSettingsResult received through zzb straight to the ResultHolder given at
 * construction, with no status check of its own.
 */
package location.api;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.location.zzaa;
import com.google.android.gms.location.LocationSettingsResult;

public final class LocationSettingsResultCallback extends zzaa {
   public final BaseImplementation.ResultHolder resultHolder;

   public LocationSettingsResultCallback(BaseImplementation.ResultHolder holder) {
      this.resultHolder = holder;
   }

   @Override
   public final void zzb(LocationSettingsResult result) {
      this.resultHolder.setResult(result);
   }
}
