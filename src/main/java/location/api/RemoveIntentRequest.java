/*
 * A GoogleApiClient call that passes the stored PendingIntent and a task source from zzbb.a to the
 * zzdz client's zzx, with null as the third argument.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzbb;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RemoveIntentRequest extends LocationApiMethod2 {
   public final PendingIntent pendingIntent;

   public RemoveIntentRequest(GoogleApiClient client, PendingIntent intent) {
      super(client);
      this.pendingIntent = intent;
   }

   @Override
   public final void doExecute(Api.AnyClient client) throws RemoteException {
      zzdz locationClient = (zzdz)client;
      TaskCompletionSource source = zzbb.a(this);
      // Any RemoteException from zzx propagates out of doExecute.
      locationClient.zzx(this.pendingIntent, source, null);
   }
}
