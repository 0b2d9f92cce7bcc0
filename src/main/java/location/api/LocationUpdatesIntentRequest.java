/*
 * A GoogleApiClient call that passes the stored PendingIntent, the LocationRequest and a task
 * source from zzbb.a to the zzdz client's zzu.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzbb;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationUpdatesIntentRequest extends LocationApiMethod2 {
   public final PendingIntent pendingIntent;
   public final LocationRequest request;

   /**
    * The constructor takes the request before the intent, the reverse of the field order.
    */
   public LocationUpdatesIntentRequest(GoogleApiClient client, LocationRequest request, PendingIntent intent) {
      super(client);
      this.pendingIntent = intent;
      this.request = request;
   }

   @Override
   public final void doExecute(Api.AnyClient client) throws RemoteException {
      zzdz locationClient = (zzdz)client;
      TaskCompletionSource source = zzbb.a(this);
      // Any RemoteException thrown by zzu propagates out of doExecute.
      locationClient.zzu(this.pendingIntent, this.request, source);
   }
}
