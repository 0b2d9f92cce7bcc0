/*
 * Completes a task with a Boolean fixed at construction, taking the status from the zzl result
 * passed to zzd.
 */
package location.api;

import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.location.zzl;
import com.google.android.gms.internal.location.zzq;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BooleanTaskResultCallback extends zzq {
   public final Object value;
   public final TaskCompletionSource taskSource;

   public BooleanTaskResultCallback(Boolean value, TaskCompletionSource source) {
      this.value = value;
      this.taskSource = source;
   }

   @Override
   public final void zzd(zzl result) {
      // A success status sets the stored Boolean; any other status fails the task.
      TaskUtil.setResultOrApiException(result.getStatus(), this.value, this.taskSource);
   }

   /**
    * zze has no body, so that notification leaves the task untouched.
    */
   @Override
   public final void zze() {
   }
}
