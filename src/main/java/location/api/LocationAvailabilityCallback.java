/*
 * Completes a task with the LocationAvailability delivered to zzb when the status succeeds, and
 * fails it with that status otherwise.
 */
package location.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.location.zzw;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationAvailabilityCallback extends zzw {
   public final TaskCompletionSource taskSource;

   public LocationAvailabilityCallback(TaskCompletionSource source) {
      this.taskSource = source;
   }

   @Override
   public final void zzb(Status status, LocationAvailability availability) {
      // availability is not checked, so whatever zzb receives becomes the result.
      TaskUtil.setResultOrApiException(status, availability, this.taskSource);
   }
}
