/*
 * When a cancellation token fires, calls the location client's zzw with the stored listener key
 * and true, passing a fresh TaskCompletionSource that nothing here keeps.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ListenerCancelListener implements OnTokenCanceledListener
{
    public final zzdz client;
    /**
     * Identifies the listener registration that cancellation refers to. It is set once and never
     * changed.
     */
    public final ListenerHolder.ListenerKey listenerKey;
    
    public ListenerCancelListener(final zzdz client, final ListenerHolder.ListenerKey listenerKey) {
        super();
        this.client = client;
        this.listenerKey = listenerKey;
    }
    
    @Override
    public final void onCanceled() {
        try {
            // A RemoteException is dropped, so onCanceled never throws back into token dispatch.
            // Because the task source is discarded, no outcome of this call is observed here.
            this.client.zzw(this.listenerKey, true, new TaskCompletionSource());
        }
        catch (RemoteException ex) {}
    }
}
