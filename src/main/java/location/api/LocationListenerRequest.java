/*
 * A GoogleApiClient call that, when executed, keys the stored LocationListener under the tag
 * LocationListener. It passes that key with the flag true to the zzdz client's zzv.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.internal.location.zzbb;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationListenerRequest extends LocationApiMethod2 {
   public final LocationListener listener;

   public LocationListenerRequest(GoogleApiClient client, LocationListener listener) {
      super(client);
      this.listener = listener;
   }

   @Override
   public final void doExecute(Api.AnyClient client) throws RemoteException {
      zzdz locationClient = (zzdz)client;
      // The key is built from the listener instance and the tag, so reusing the same listener
      // yields an equal key.
      ListenerHolder.ListenerKey key = ListenerHolders.createListenerKey(this.listener, "LocationListener");
      // zzbb.a derives the task source from this call before zzv receives it.
      TaskCompletionSource source = zzbb.a(this);
      locationClient.zzv(key, true, source);
   }
}
