/*
 * A GoogleApiClient call that, when executed, wraps the stored ListenerHolder in a new
 * MutableListenerHolderRef. It passes that wrapper, the LocationRequest and a task source to the
 * zzdz client's zzt.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.internal.location.zzbb;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationUpdatesCallbackRequest extends LocationApiMethod2 {
   public final ListenerHolder holder;
   public final LocationRequest request;

   public LocationUpdatesCallbackRequest(GoogleApiClient client, ListenerHolder holder, LocationRequest request) {
      super(client);
      this.holder = holder;
      this.request = request;
   }

   @Override
   public final void doExecute(Api.AnyClient client) throws RemoteException {
      zzdz locationClient = (zzdz)client;
      // A fresh wrapper per execution lets its holder be swapped later through zzb, which calls
      // clear on the old holder.
      MutableListenerHolderRef holderRef = new MutableListenerHolderRef(this.holder);
      // zzbb.a derives the task source from this call.
      TaskCompletionSource source = zzbb.a(this);
      locationClient.zzt(holderRef, this.request, source);
   }
}
