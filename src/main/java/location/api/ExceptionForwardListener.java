/*
 * Copies a failed task's exception into a separate TaskCompletionSource. A successful task is
 * ignored, so on success the target must be completed elsewhere.
 */
package location.api;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Objects;

/** @noinspection NullableProblems*/
public final class ExceptionForwardListener implements OnCompleteListener
{
    /**
     * Must hold a TaskCompletionSource before onComplete runs. It is cast without a check.
     */
    public Object completionSource;
    
    @Override
    public void onComplete(final Task task) {
        if (!task.isSuccessful()) {
            final Exception exception = task.getException();
            // A canceled task is also unsuccessful but has no exception, so this throws
            // NullPointerException for it instead of forwarding anything.
            Objects.requireNonNull(exception);
            ((TaskCompletionSource)completionSource).trySetException(exception);
        }
    }
}
