/*
 * A shared continuation whose then ignores the finished task and returns null.
 */
package location.api;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class ClientKeyContinuation implements Continuation {
   public static final ClientKeyContinuation instance = new ClientKeyContinuation();

   @Override
   public final Object then(Task task) {
      Api.ClientKey key = zzbi.a;
      // Null is returned whether the task succeeded, failed or was canceled.
      return null;
   }
}
