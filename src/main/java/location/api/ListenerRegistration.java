/*
 * Links a ListenerHolder to a remote registration. accept reads the holder's key and the active
 * flag under the lock, clears the holder, and then hands both values to a ListenerOperation. zza
 * returns the holder and zzb replaces it. zzc marks the registration inactive and asks the
 * registry to unregister by key. The holder and the flag are guarded by the instance lock, while
 * remote work runs outside it.
 */
package location.api;

import android.os.RemoteException;

import androidx.annotation.GuardedBy;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzdr;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ListenerRegistration implements RemoteCall, zzdr {

    @GuardedBy("this")
    public ListenerHolder listenerHolder;
    @GuardedBy("this")
    public boolean listenerActive;

    public final zzbi registry;
    public final ListenerOperation listenerOperation;

    public ListenerRegistration(zzbi registry, ListenerHolder listenerHolder, ListenerOperation listenerOperation) {
        this.registry = registry;
        this.listenerActive = true;
        this.listenerHolder = listenerHolder;
        this.listenerOperation = listenerOperation;
    }

    @Override
    public final synchronized ListenerHolder zza() {
        return listenerHolder;
    }

    @Override
    public final void accept(Object anyClient, Object taskCompletionSource) throws RemoteException {
        zzdz gmsClient = (zzdz) anyClient;
        ListenerHolder.ListenerKey listenerKey;
        TaskCompletionSource source = (TaskCompletionSource) taskCompletionSource;
        boolean listenerIsActive;
        // The key and the flag are copied together under the lock so they match, and the holder is
        // cleared in the same step.
        synchronized (this) {
            listenerKey = listenerHolder.getListenerKey();
            listenerIsActive = listenerActive;
            listenerHolder.clear();
        }
        // A null key means the holder has no listener: the task completes with false and no remote
        // call is made.
        if (listenerKey == null) {
            source.setResult(Boolean.FALSE);
        } else {
            ListenerOperation listenerOperation = this.listenerOperation;
            // Runs outside the lock, so a slow or failing remote call does not block zza, zzb or
            // zzc.
            listenerOperation.invoke(gmsClient, listenerKey, listenerIsActive, source);
        }
    }

    @Override
    public final synchronized void zzb(ListenerHolder newListenerHolder) {
        ListenerHolder oldListenerHolder = listenerHolder;
        // Passing the current holder again does nothing, so that holder is not cleared.
        if(oldListenerHolder != newListenerHolder) {
            oldListenerHolder.clear();
            listenerHolder = newListenerHolder;
        }
    }

    @Override
    public final void zzc() {
        ListenerHolder.ListenerKey listenerKey;
        synchronized (this) {
            listenerActive = false;
            // The key is read under the same lock that clears the flag, and the unregister call
            // runs outside the lock.
            listenerKey = listenerHolder.getListenerKey();
        }
        // Nothing is unregistered when the holder has no key.
        if (listenerKey != null) {
            registry.doUnregisterEventListener(listenerKey, 2441);
        }
    }

}
