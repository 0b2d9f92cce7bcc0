/*
 * A shared RemoteCall that casts its arguments to the zzdz client and a task source, then passes
 * the source to the client's zzB.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class FlushCall implements RemoteCall {
   public static final FlushCall instance = new FlushCall();

   @Override
   public final void accept(Object client, Object result) throws RemoteException {
      // The second argument must be a TaskCompletionSource; any other type throws
      // ClassCastException.
      TaskCompletionSource source = (TaskCompletionSource)result;
      ((zzdz)client).zzB(source);
   }
}
