/*
 * Runs every submitted Runnable directly inside execute, on the caller's thread, through a shared
 * instance.
 */
package location.api;

import java.util.concurrent.Executor;

public final class InlineExecutor implements Executor {
   public static final InlineExecutor instance = new InlineExecutor();

   @Override
   public final void execute(Runnable runnable) {
      runnable.run();
   }
}
