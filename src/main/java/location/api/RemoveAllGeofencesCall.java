/*
 * Removes all geofences. accept wraps the task source in a BooleanResultCallback and hands only
 * that to the binder's zzE. There is no per-call data, so one shared INSTANCE is used.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.internal.location.zzv;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RemoveAllGeofencesCall implements RemoteCall
{
    /**
     * Created once when the class loads. The class has no fields, so sharing is harmless.
     */
    public static final RemoveAllGeofencesCall INSTANCE;
    
    static {
        INSTANCE = new RemoveAllGeofencesCall();
    }
    
    /** @noinspection unchecked*/
    @Override
    public final void accept(final Object client, final Object source) throws RemoteException {
        // The same source is given to the BooleanResultCallback, and that callback is the only
        // argument the binder call receives.
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource)source;
        ((zzv)((zzdz)client).getService()).zzE(new BooleanResultCallback(taskCompletionSource));
    }
}
