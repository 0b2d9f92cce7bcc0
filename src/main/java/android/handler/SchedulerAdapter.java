/*
 * Declares an empty abstract RxJava Scheduler subclass, so concrete subclasses must still
 * implement createWorker.
 */
package android.handler;

import io.reactivex.Scheduler;

public abstract class SchedulerAdapter extends Scheduler {}
