/*
 * A shared ListenerOperation that forwards the key, flag and task source unchanged to the zzdz
 * client's zzv.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ListenerRegistrationCall implements ListenerOperation {
   public static final ListenerRegistrationCall instance = new ListenerRegistrationCall();

   @Override
   public final void invoke(zzdz client, ListenerHolder.ListenerKey key, boolean enabled, TaskCompletionSource source) throws RemoteException {
      // Any RemoteException from zzv propagates to the caller of invoke.
      client.zzv(key, enabled, source);
   }
}
