/*
 * A GoogleApiClient call that, when executed, keys the stored LocationCallback under the tag
 * LocationCallback. It passes that key with the flag true to the zzdz client's zzw.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.internal.location.zzbb;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationCallbackRequest extends LocationApiMethod2 {
   public final LocationCallback callback;

   public LocationCallbackRequest(GoogleApiClient client, LocationCallback callback) {
      super(client);
      this.callback = callback;
   }

   @Override
   public final void doExecute(Api.AnyClient client) throws RemoteException {
      zzdz locationClient = (zzdz)client;
      // The key is built from the callback instance and the tag, so reusing the same callback
      // yields an equal key.
      ListenerHolder.ListenerKey key = ListenerHolders.createListenerKey(this.callback, "LocationCallback");
      // zzbb.a derives the task source from this call before zzw receives it.
      TaskCompletionSource source = zzbb.a(this);
      locationClient.zzw(key, true, source);
   }
}
