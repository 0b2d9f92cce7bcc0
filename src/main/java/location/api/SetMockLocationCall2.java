/*
 * A GoogleApiClient call that, when executed, hands the stored Location and a task source from
 * zzbb.a to the zzdz client's zzA.
 */
package location.api;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzbb;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SetMockLocationCall2 extends LocationApiMethod2 {
   /**
    * Kept as given; this call passes the same Location object to zzA without copying it itself.
    */
   public final Location location;

   public SetMockLocationCall2(GoogleApiClient client, Location location) {
      super(client);
      this.location = location;
   }

   @Override
   public final void doExecute(Api.AnyClient client) throws RemoteException {
      zzdz locationClient = (zzdz)client;
      TaskCompletionSource source = zzbb.a(this);
      locationClient.zzA(this.location, source);
   }
}
