package location.api;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Stateless Continuation shared through INSTANCE: then returns null without reading the given
 * task, so a chained task gets null whether the source succeeded or failed.
 */
public final class NoOpTaskContinuation implements Continuation {

    public static final NoOpTaskContinuation INSTANCE = new NoOpTaskContinuation();

    @Override
    public final Object then(Task task) {
        Api.ClientKey key = zzbi.a;
        return null;
    }

}
