/*
 * A shared RemoteCall that passes a LastLocationRequest built with all defaults, together with the
 * task source, to the zzdz client's zzq.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LastLocationCall implements RemoteCall {
   public static final LastLocationCall instance = new LastLocationCall();

   @Override
   public final void accept(Object client, Object result) throws RemoteException {
      // A new request is built on every call, so the shared instance keeps no per-request state.
      TaskCompletionSource source = (TaskCompletionSource)result;
      ((zzdz)client).zzq((new LastLocationRequest.Builder()).build(), source);
   }
}
