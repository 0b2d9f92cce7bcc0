/*
 * Executor whose shared instance runs each task synchronously on the thread calling execute.
 */
package location.api;

import java.util.concurrent.Executor;

public final class ImmediateExecutor implements Executor {
   public static final ImmediateExecutor instance = new ImmediateExecutor();

   @Override
   public final void execute(Runnable runnable) {
      runnable.run();
   }
}
