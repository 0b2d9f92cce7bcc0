/*
 * Requests sleep segment updates delivered to a PendingIntent. accept sends the intent, the
 * SleepSegmentRequest and a TaskStatusCallback around the task source to the remote service's zzm.
 * This call makes no null checks and uses a TaskStatusCallback directly, instead of the
 * TaskResultHolder and StatusCallback chain used by the other recognition calls.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.internal.location.zzaj;
import com.google.android.gms.internal.location.zzg;
import com.google.android.gms.internal.location.zzv;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SleepSegmentRequestCall implements RemoteCall
{
    public final PendingIntent pendingIntent;
    public final SleepSegmentRequest sleepSegmentRequest;
    
    /**
     * Only the intent and the request are kept. The zzaj argument takes no part in this object's
     * state.
     */
    public SleepSegmentRequestCall(final zzaj recognitionClient, final PendingIntent pendingIntent, final SleepSegmentRequest sleepSegmentRequest) {
        super();
        this.pendingIntent = pendingIntent;
        this.sleepSegmentRequest = sleepSegmentRequest;
    }
    
    /** @noinspection unchecked*/
    @Override
    public final void accept(final Object client, final Object source) throws RemoteException {
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource)source;
        final BaseGmsClient gmsClient = (zzg)client;
        // The task source is wrapped once, and this callback is the only link between the binder
        // reply and the task.
        final TaskStatusCallback taskStatusCallback = new TaskStatusCallback(taskCompletionSource);
        ((zzv)gmsClient.getService()).zzm(pendingIntent, sleepSegmentRequest, taskStatusCallback);
    }
}
