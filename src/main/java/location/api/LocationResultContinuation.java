/*
 * A Continuation that copies the outcome of one task into a separate TaskCompletionSource. On
 * success, the result is cast to Location and set; on failure, the exception is set. On a normal
 * return, the continuation's own task resolves to null, so callers read the location from the
 * source's task instead.
 */
package location.api;

import android.location.Location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Objects;

public final class LocationResultContinuation implements Continuation
{
    public final TaskCompletionSource taskCompletionSource;
    
    public LocationResultContinuation(final TaskCompletionSource taskCompletionSource) {
        super();
        this.taskCompletionSource = taskCompletionSource;
    }
    
    /** @noinspection unchecked*/
    @Override
    public final Object then(final Task task) {
        final Api.ClientKey clientKey = zzbi.a;
        if (task.isSuccessful()) {
            // The cast throws ClassCastException for a result that is not a Location. A null
            // result passes the cast and is set as null.
            this.taskCompletionSource.trySetResult((Location)task.getResult());
        }
        else {
            final Exception exception = task.getException();
            // A canceled task is unsuccessful with no exception, so this throws
            // NullPointerException rather than setting anything.
            Objects.requireNonNull(exception);
            // trySetException leaves an already completed source unchanged instead of throwing.
            this.taskCompletionSource.trySetException(exception);
        }
        return null;
    }
}
