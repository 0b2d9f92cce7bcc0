package android.handler;

import io.reactivex.Scheduler;

/**
 * Inherits all behaviour from Scheduler and adds none of its own.
 */
public final class SchedulerAdapter extends Scheduler {}
