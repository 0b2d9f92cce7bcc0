/*
 * Binder status callback that completes a TaskCompletionSource from the Status it receives:
 * TaskUtil sets the task's result for a success status and an ApiException for any other.
 */
package location.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskStatusCallback extends IStatusCallback.Stub {

    public final TaskCompletionSource source;

    public TaskStatusCallback(TaskCompletionSource source) {
        this.source = source;
    }

    @Override
    public final void onResult(Status status) {
        TaskUtil.setResultOrApiException(status, source);
    }

}
