/*
 * Runs each submitted task at once on the calling thread, through one shared instance.
 */
package location.api;

import java.util.concurrent.Executor;

public final class CallerRunsExecutor implements Executor {
   public static final CallerRunsExecutor instance = new CallerRunsExecutor();

   @Override
   public final void execute(Runnable runnable) {
      runnable.run();
   }
}
