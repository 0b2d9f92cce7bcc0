/*
 * Static helper that fails the passed future with the HTTP error.
 */
package app.net;

import retrofit2.HttpException;

public final class HttpFutureFailer {
    public static void completeWithHttpError(retrofit2.c_2.b_2 future, HttpException httpException) {
        future.completeExceptionally(httpException);
    }
}
