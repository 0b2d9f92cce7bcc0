/*
 * A one-shot location callback. The first result completes the task with its last location, and
 * the callback then removes its own registration through the zzdz client.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class CurrentLocationCallback extends LocationCallback {
   public final TaskCompletionSource taskSource;
   public final zzdz client;

   public CurrentLocationCallback(zzdz client, TaskCompletionSource source) {
      this.taskSource = source;
      this.client = client;
   }

   @Override
   public final void onLocationResult(LocationResult result) {
      // trySetResult leaves an already completed task unchanged, so only the first delivery
      // reaches it.
      this.taskSource.trySetResult(result.getLastLocation());

      // Unregister this one-shot callback once a location has arrived.
      try {
         // The key is built from this callback and the tag GetCurrentLocation. The removal reports
         // to a fresh task source that nothing here reads, and a RemoteException from it is
         // swallowed.
         ListenerHolder.ListenerKey key = ListenerHolders.createListenerKey(this, "GetCurrentLocation");
         this.client.zzw(key, false, new TaskCompletionSource<>());
      } catch (RemoteException ignored) {
      }

   }
}
