/*
 * Sends an activity recognition request of type zzb, together with a PendingIntent, to a remote
 * service through zzi. The result comes back into a Play Services task. In accept, the task source
 * is wrapped in a TaskResultHolder and then in a StatusCallback, and the remote call gets that
 * callback. Its null checks run in a fixed order: request, then intent, then holder.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.StatusCallback;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.location.zzaj;
import com.google.android.gms.internal.location.zzg;
import com.google.android.gms.internal.location.zzv;
import com.google.android.gms.location.zzb;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ActivityUpdatesRequestCall implements RemoteCall
{
    /**
     * Kept as given by the constructor and validated only when accept runs.
     */
    public final zzb recognitionRequest;
    public final PendingIntent pendingIntent;
    
    public ActivityUpdatesRequestCall(final zzb recognitionRequest, final PendingIntent pendingIntent) {
        super();
        this.recognitionRequest = recognitionRequest;
        this.pendingIntent = pendingIntent;
    }
    
    @Override
    public final void accept(final Object client, final Object source) throws RemoteException {
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource)source;
        final BaseGmsClient gmsClient = (zzg)client;
        final Api api = zzaj.zzb;
        final TaskResultHolder taskResultHolder = new TaskResultHolder(taskCompletionSource);
        final zzb request = this.recognitionRequest;
        // A null request fails here with NullPointerException before the intent is looked at.
        Preconditions.checkNotNull(request, "ActivityRecognitionRequest can't be null.");
        final PendingIntent intent = this.pendingIntent;
        Preconditions.checkNotNull(intent, "PendingIntent must be specified.");
        Preconditions.checkNotNull(taskResultHolder, "ResultHolder not provided.");
        // This chain is how a remote status reply reaches the task source.
        final StatusCallback statusCallback = new StatusCallback(taskResultHolder);
        ((zzv)gmsClient.getService()).zzi(request, intent, statusCallback);
    }
}
