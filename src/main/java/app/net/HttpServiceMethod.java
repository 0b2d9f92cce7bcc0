/*
 * Turns a service-method invocation into a result: invoke builds a fresh retrofit2.e_2 from the
 * stored request factory, call factory and response converter plus the call's arguments, then
 * hands it to adapt. Subclasses decide what adapt returns: CallAdapted returns the CallAdapter's
 * output, while SuspendWithBody and SuspendResponse treat the last argument as a Kotlin
 * Continuation and suspend until the body or the full Response is ready.
 */
package app.net;

import javax.annotation.Nullable;

import kotlin.coroutines.Continuation;

import okhttp3.Call;
import okhttp3.ResponseBody;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.KotlinExtensions;

public abstract class HttpServiceMethod<ResponseT, ReturnT> extends ServiceMethod<ReturnT> {
    public final Call.Factory callFactory;
    public final Converter<ResponseBody, ResponseT> responseConverter;
    public final RequestFactory requestFactory;

    /**
     * Non-suspending variant: whatever the adapter produces is returned to the caller as is, and
     * the argument array is ignored.
     */
    public static final class CallAdapted<ResponseT, ReturnT> extends HttpServiceMethod<ResponseT, ReturnT> {
        public final CallAdapter<ResponseT, ReturnT> callAdapter;

        public CallAdapted(RequestFactory requestFactory, Call.Factory callFactory, Converter<ResponseBody, ResponseT> responseConverter, CallAdapter<ResponseT, ReturnT> callAdapter) {
            super(requestFactory, callFactory, responseConverter);
            this.callAdapter = callAdapter;
        }

        @Override
        public final Object adapt(retrofit2.e_2 okHttpCall, Object[] objArr) {
            return this.callAdapter.adapt(okHttpCall);
        }
    }

    /**
     * Receives the object built by invoke plus the raw arguments; the value returned here becomes
     * invoke's result and may be null.
     */
    @Nullable
    public abstract Object adapt(retrofit2.e_2 okHttpCall, Object[] objArr);

    public HttpServiceMethod(RequestFactory requestFactory, Call.Factory callFactory, Converter<ResponseBody, ResponseT> responseConverter) {
        this.requestFactory = requestFactory;
        this.callFactory = callFactory;
        this.responseConverter = responseConverter;
    }

    @Override
    @Nullable
    public final ReturnT invoke(Object obj, Object[] objArr) {
        Converter<ResponseBody, ResponseT> converter = this.responseConverter;
        RequestFactory requestFactory = this.requestFactory;
        Call.Factory factory = this.callFactory;
        // A new object is built on every invocation, so none is shared between calls; objArr goes
        // both into it and to adapt, where the suspend variants find the Continuation.
        return (ReturnT) adapt(new retrofit2.e_2<>(requestFactory, obj, objArr, factory, converter), objArr);
    }

    public static final class SuspendWithBody<ResponseT> extends HttpServiceMethod<ResponseT, Object> {
        public final boolean isNullable;
        public final boolean isUnit;
        public final CallAdapter<ResponseT, retrofit2.Call<ResponseT>> callAdapter;

        public SuspendWithBody(RequestFactory requestFactory, Call.Factory callFactory, Converter responseConverter, CallAdapter callAdapter, boolean isUnit) {
            super(requestFactory, callFactory, responseConverter);
            this.callAdapter = callAdapter;
            this.isNullable = false;
            this.isUnit = isUnit;
        }

        @Override
        public final Object adapt(retrofit2.e_2 okHttpCall, Object[] objArr) {
            retrofit2.Call<ResponseT> adapt = this.callAdapter.adapt(okHttpCall);
            // Kotlin suspend functions receive their Continuation as the last argument, so objArr
            // must not be empty, or this throws ArrayIndexOutOfBoundsException.
            Continuation continuation = (Continuation) objArr[objArr.length - 1];
            try {
                // isUnit is checked first: when true, awaitUnit is used and the body is not
                // returned; otherwise await is used.
                if (this.isUnit) {
                    return KotlinExtensions.awaitUnit(adapt, continuation);
                }
                if (this.isNullable) {
                    return KotlinExtensions.awaitNullable(adapt, continuation);
                }
                return KotlinExtensions.await(adapt, continuation);
            } catch (VirtualMachineError | ThreadDeath | LinkageError fatal) {
                // Fatal errors are rethrown instead of being delivered to the continuation
                throw fatal;
            } catch (Throwable th) {
                // Any other throwable, including one thrown at once by an await helper, goes
                // through suspendAndThrow with the continuation, so it reaches the caller after a
                // suspension.
                return KotlinExtensions.suspendAndThrow(th, continuation);
            }
        }
    }

    /**
     * Suspend variant whose result is the whole Response, obtained through awaitResponse, instead
     * of only the body.
     */
    public static final class SuspendResponse<ResponseT> extends HttpServiceMethod<ResponseT, Object> {
        public final CallAdapter<ResponseT, retrofit2.Call<ResponseT>> callAdapter;

        public SuspendResponse(RequestFactory requestFactory, Call.Factory callFactory, Converter<ResponseBody, ResponseT> responseConverter, CallAdapter<ResponseT, retrofit2.Call<ResponseT>> callAdapter) {
            super(requestFactory, callFactory, responseConverter);
            this.callAdapter = callAdapter;
        }

        @Override
        public final Object adapt(retrofit2.e_2 okHttpCall, Object[] objArr) {
            retrofit2.Call<ResponseT> adapt = this.callAdapter.adapt(okHttpCall);
            Continuation continuation = (Continuation) objArr[objArr.length - 1];
            try {
                return KotlinExtensions.awaitResponse(adapt, continuation);
            } catch (Exception e) {
                return KotlinExtensions.suspendAndThrow(e, continuation);
            }
        }
    }
}
