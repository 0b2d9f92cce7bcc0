/*
 * RemoteCall that removes a listener by its key. It reads the key from the held ListenerHolder
 * and, if a key is present, passes it with the task source to zzD.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ListenerRemovalCall implements RemoteCall {

    public final ListenerHolder listenerHolder;

    public ListenerRemovalCall(ListenerHolder listenerHolder) {
        this.listenerHolder = listenerHolder;
    }

    @Override
    public final void accept(Object anyClient, Object taskCompletionSource) throws RemoteException {
        ListenerHolder.ListenerKey listenerKey;
        TaskCompletionSource source = (TaskCompletionSource) taskCompletionSource;
        zzdz gmsClient = (zzdz) anyClient;
        Api.ClientKey key = zzbi.a;
        listenerKey = this.listenerHolder.getListenerKey();
        // With a null key, the method returns without touching the task source.
        if (listenerKey != null) {
            gmsClient.zzD(listenerKey, source);
        }
    }
}
