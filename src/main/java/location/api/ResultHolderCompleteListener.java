/*
 * Turns a finished Task into a Status on a ResultHolder, so Task-based results can feed code that
 * expects a ResultHolder.
 */
package location.api;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ResultHolderCompleteListener implements OnCompleteListener {

    public final BaseImplementation.ResultHolder resultHolder;

    public ResultHolderCompleteListener(BaseImplementation.ResultHolder resultHolder) {
        this.resultHolder = resultHolder;
    }

    @Override
    public final void onComplete(Task task) {
        // Checked in this order: success gives RESULT_SUCCESS, cancellation gives RESULT_CANCELED,
        // and any other failure uses the ApiException's own status when there is one.
        if (task.isSuccessful()) {
            resultHolder.setResult(Status.RESULT_SUCCESS);
        } else if (task.isCanceled()) {
            resultHolder.setFailedResult(Status.RESULT_CANCELED);
        } else {
            Exception e = task.getException();
            if (e instanceof ApiException) {
                resultHolder.setFailedResult(((ApiException) e).getStatus());
                return;
            }
            // Example: a task that failed with an IOException reports RESULT_INTERNAL_ERROR, while
            // one that failed with an ApiException carrying RESULT_TIMEOUT reports that timeout
            // status.
            resultHolder.setFailedResult(Status.RESULT_INTERNAL_ERROR);
        }
    }
}
