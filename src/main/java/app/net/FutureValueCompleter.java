/*
 * Static helper that completes the passed future with obj.
 */
package app.net;

public final class FutureValueCompleter {
    public static void completeValue(retrofit2.c_2.b_2 future, Object obj) {
        future.complete(obj);
    }
}
