/*
 * Adapts the ResultHolder interface onto a TaskCompletionSource, so code that reports a Status can
 * complete a Task instead.
 */
package location.api;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskResultHolder implements BaseImplementation.ResultHolder {

    public final TaskCompletionSource source;

    public TaskResultHolder(TaskCompletionSource source) {
        // A null source throws at construction rather than at the first result.
        Preconditions.checkNotNull(source);
        this.source = source;
    }

    @Override
    public final void setFailedResult(@Nullable Status status) {
        // A null status is dropped and the task stays incomplete.
        if (status == null) {
            return;
        }
        ApiException e = new ApiException(status);

        source.setException(e);
    }

    @Override
    public final void setResult(Object result) {
        // A non-Status result throws ClassCastException. A Status goes to TaskUtil with a null
        // value, which completes the task on success and sets an ApiException otherwise.
        TaskUtil.setResultOrApiException((Status) result, null, source);
    }

}
