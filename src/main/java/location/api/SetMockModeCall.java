/*
 * A GoogleApiClient call whose flag, fixed at construction, picks which zzdz method receives a
 * task source from zzbb.a: zzy when true, zzz when false.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzbb;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SetMockModeCall extends LocationApiMethod2 {
   public final boolean enabled;

   public SetMockModeCall(GoogleApiClient client, boolean enabled) {
      super(client);
      this.enabled = enabled;
   }

   @Override
   public final void doExecute(Api.AnyClient client) throws RemoteException {
      zzdz locationClient = (zzdz)client;
      // Each branch builds its task source from this call just before its single remote call.
      if(this.enabled) {
         TaskCompletionSource source = zzbb.a(this);
         locationClient.zzy(source);
      } else {
         TaskCompletionSource source = zzbb.a(this);
         locationClient.zzz(source);
      }
   }
}
