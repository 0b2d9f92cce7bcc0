/*
 * Completes a value-less task from the status inside the zzl result. It also passes zze calls
 * through to a LocationListenerAdapter, which is stored as a zzz.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.location.zzl;
import com.google.android.gms.internal.location.zzq;
import com.google.android.gms.location.zzz;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class CancelableStatusCallback extends zzq {
   public final TaskCompletionSource taskSource;
   public final zzz delegate;

   public CancelableStatusCallback(TaskCompletionSource source, LocationListenerAdapter adapter) {
      this.taskSource = source;
      this.delegate = adapter;
   }

   @Override
   public final void zzd(zzl result) {
      Status status = result.getStatus();
      TaskCompletionSource source = this.taskSource;
      // This overload takes no value, so a success status completes the task with a null result.
      TaskUtil.setResultOrApiException(status, source);
   }

   @Override
   public final void zze() throws RemoteException {
      // Forwards zze to the delegate, including any RemoteException it throws.
      this.delegate.zze();
   }
}
