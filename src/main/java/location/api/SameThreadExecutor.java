/*
 * Shared Executor that calls run directly, so each task finishes before execute returns.
 */
package location.api;

import java.util.concurrent.Executor;

public final class SameThreadExecutor implements Executor {
   public static final SameThreadExecutor instance = new SameThreadExecutor();

   @Override
   public final void execute(Runnable runnable) {
      runnable.run();
   }
}
