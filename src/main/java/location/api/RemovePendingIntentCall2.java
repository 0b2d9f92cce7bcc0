/*
 * A RemoteCall that passes the stored PendingIntent and the task source to the zzdz client's zzx,
 * with null as the third argument.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RemovePendingIntentCall2 implements RemoteCall {
   public final PendingIntent pendingIntent;

   public RemovePendingIntentCall2(PendingIntent pendingIntent) {
      this.pendingIntent = pendingIntent;
   }

   @Override
   public final void accept(Object client, Object result) throws RemoteException {
      // The result argument must be a TaskCompletionSource and the client a zzdz, or the casts
      // throw ClassCastException.
      TaskCompletionSource source = (TaskCompletionSource)result;
      zzdz locationClient = (zzdz)client;
      Api.ClientKey key = zzbi.a;
      locationClient.zzx(this.pendingIntent, source, null);
   }
}
