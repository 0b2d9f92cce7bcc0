/*
 * Completes a task with a Boolean fixed at construction once a status reply arrives, since the
 * reply itself carries no value.
 */
package location.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BooleanStatusCallback extends IStatusCallback.Stub {
   /**
    * Held as Object and passed through unchanged as the task result on success.
    */
   public final Object value;
   public final TaskCompletionSource taskSource;

   public BooleanStatusCallback(Boolean value, TaskCompletionSource source) {
      this.value = value;
      this.taskSource = source;
   }

   @Override
   public final void onResult(Status status) {
      TaskUtil.setResultOrApiException(status, this.value, this.taskSource);
   }
}
