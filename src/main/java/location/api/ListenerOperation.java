/*
 * Callback that ListenerRegistration invokes with the client, the listener key, the active flag
 * and the task source once it has read them from its holder.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.tasks.TaskCompletionSource;

public interface ListenerOperation {
    void invoke(zzdz client, ListenerHolder.ListenerKey listenerKey, boolean active, TaskCompletionSource taskCompletionSource) throws RemoteException;
}
