/*
 * Completes a task from a status-and-boolean reply: zzb boxes the boolean and hands it, with the
 * status, to TaskUtil.
 */
package location.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.location.zzn;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BooleanResultCallback extends zzn {
   public final TaskCompletionSource taskSource;

   public BooleanResultCallback(TaskCompletionSource source) {
      this.taskSource = source;
   }

   @Override
   public final void zzb(Status status, boolean value) {
      // On a success status the task gets the Boolean; otherwise it fails with that status.
      TaskUtil.setResultOrApiException(status, Boolean.valueOf(value), this.taskSource);
   }
}
