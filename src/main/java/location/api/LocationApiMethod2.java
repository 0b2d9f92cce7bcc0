/*
 * Base for GoogleApiClient calls built on zzbi.zzb. A failure is reported as the bare Status, and
 * results are set through an Object-typed overload.
 */
package location.api;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.location.zzbi;

public abstract class LocationApiMethod2 extends BaseImplementation.ApiMethodImpl {
   public LocationApiMethod2(GoogleApiClient client) {
      super(zzbi.zzb, client);
   }

   @Override
   public final Result createFailedResult(Status status) {
      return status;
   }

   @Override
   @KeepForSdk
   public final void setResult(Object result) {
      // Casts to Result, so any other type throws ClassCastException.
      setResult((Result)result);
   }
}
