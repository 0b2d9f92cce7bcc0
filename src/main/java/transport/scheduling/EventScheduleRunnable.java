/*
 * Runnable that schedules one event for a transport backend. It looks up the backend named by the
 * context, decorates the event, and runs an EventPersistTask through the scheduler's critical
 * section. It then reports the outcome to the TransportScheduleCallback: null on success, an
 * IllegalArgumentException when no backend has that name, or any exception thrown along the way.
 */
package transport.scheduling;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;

import app.navigation.EventPersistTask;

import java.util.logging.Logger;

public final class EventScheduleRunnable implements Runnable {
    public final DefaultScheduler scheduler;
    public final TransportContext context;
    public final TransportScheduleCallback callback;
    public final EventInternal event;

    public EventScheduleRunnable(DefaultScheduler scheduler, TransportContext context,
                                 TransportScheduleCallback callback,
                                 EventInternal event) {
        this.scheduler = scheduler;
        this.context = context;
        this.callback = callback;
        this.event = event;
    }

    @Override
    public void run() {
        Logger logger = DefaultScheduler.f;
        DefaultScheduler scheduler = this.scheduler;
        handleEventSchedule(scheduler, logger, context, callback, event);
    }

    private void handleEventSchedule(DefaultScheduler scheduler, Logger logger,
                                     TransportContext context, TransportScheduleCallback callback,
                                     EventInternal event) {
        logger = DefaultScheduler.f;

        try {
            String backendName = context.getBackendName();
            TransportBackend backend = scheduler.c.get(backendName);
            // A missing backend is reported through the callback and not thrown, so no event is
            // decorated or stored.
            if(backend == null) {
                String msg = String.format("Transport backend '%s' is not registered", context.getBackendName());
                logger.warning(msg);
                callback.onSchedule(new IllegalArgumentException(msg));
            } else {
                // The decorated event, not the original one, is what the persist task receives.
                EventInternal decoratedEvent = backend.decorate(event);
                // If runCriticalSection throws, the catch sends that exception to the callback
                // instead of null.
                scheduler.e.runCriticalSection(new EventPersistTask(scheduler, context, decoratedEvent));
                // pass null to callback indicating for no exceptions
                callback.onSchedule(null);
            }
        }
        catch(Exception e) {
            // Any exception, including one from the backend lookup or from decorate, is logged
            // with its message and passed to the callback rather than rethrown.
            logger.warning("Error scheduling event " + e.getMessage());
            callback.onSchedule(e);
        }
    }
}
