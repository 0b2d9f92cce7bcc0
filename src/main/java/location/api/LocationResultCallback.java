/*
 * Completes a task with the Location passed to zzb when the status succeeds, and otherwise fails
 * it with an ApiException built from that status.
 */
package location.api;

import android.location.Location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.location.zzy;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationResultCallback extends zzy {
   /**
    * The task this callback completes, set once in the constructor.
    */
   public final TaskCompletionSource taskSource;

   public LocationResultCallback(TaskCompletionSource source) {
      this.taskSource = source;
   }

   @Override
   public final void zzb(Status status, Location location) {
      TaskUtil.setResultOrApiException(status, location, this.taskSource);
   }
}
