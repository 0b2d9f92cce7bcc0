/*
 * Static helper that fails the passed future with th.
 */
package app.net;

public final class FutureExceptionCompleter {
    public static void completeExceptionally(retrofit2.c_2.b_2 future, Throwable th) {
        future.completeExceptionally(th);
    }
}
