/*
 * Adapts a fixed ListenerHolder and task source to zzdr. zza returns the holder, zzc completes the
 * task with null, and zzb refuses any replacement holder.
 */
package location.api;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.internal.location.zzdr;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ListenerRemovalCallback implements zzdr {
   public final ListenerHolder listenerHolder;
   public final TaskCompletionSource taskSource;

   public ListenerRemovalCallback(ListenerHolder listenerHolder, TaskCompletionSource taskSource) {
      this.listenerHolder = listenerHolder;
      this.taskSource = taskSource;
   }

   @Override
   public final ListenerHolder zza() {
      return this.listenerHolder;
   }

   @Override
   public final void zzb(ListenerHolder holder) {
      // This method always throws, so an attempt to swap the holder fails with
      // IllegalStateException.
      throw new IllegalStateException();
   }

   @Override
   public final void zzc() {
      this.taskSource.trySetResult(null);
   }
}
