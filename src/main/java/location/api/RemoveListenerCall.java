/*
 * A RemoteCall that looks up the listener key of the stored ListenerHolder and passes it, with the
 * task source, to the zzdz client's zzD.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RemoveListenerCall implements RemoteCall {
   public final ListenerHolder holder;

   public RemoveListenerCall(ListenerHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void accept(Object client, Object result) throws RemoteException {
      TaskCompletionSource source = (TaskCompletionSource)result;
      zzdz locationClient = (zzdz)client;
      ListenerHolder.ListenerKey key = this.holder.getListenerKey();
      // With no key, zzD is not called and this method leaves the task source untouched.
      if(key != null) {
         locationClient.zzD(key, source);
      }

   }
}
