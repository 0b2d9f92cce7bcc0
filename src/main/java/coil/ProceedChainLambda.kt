/*
 * Suspend lambda of two arguments that builds an interceptor chain for one image request and runs
 * it. invoke makes a fresh copy through create, bound to the given completion, and starts that
 * copy at once. invokeSuspend passes this lambda to the chain's proceed call as its continuation
 * and returns whatever proceed returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coil

import android.graphics.Bitmap
import coil.EventListener
import coil.RealImageLoader
import coil.intercept.RealInterceptorChain
import coil.request.ImageRequest
import coil.size.Size
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class ProceedChainLambda(
    val request: ImageRequest,
    val loader: RealImageLoader,
    val size: Size,
    val listener: EventListener,
    val bitmap: Bitmap?,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The first argument is ignored. The copy keeps this instance's captured request, loader,
        // size, listener and bitmap.
        return ProceedChainLambda(request, loader, size, listener, bitmap, completion as Continuation<Any?>) as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as ProceedChainLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val interceptors = loader.interceptors
        val isPlaceholderCached = bitmap != null
        // The chain starts at interceptor index 0, with the same request as both the initial and
        // the current request. The flag is true only when a bitmap was captured.
        return (RealInterceptorChain::proceed as (RealInterceptorChain, ImageRequest, Continuation<Any?>) -> Any?)(RealInterceptorChain(request, interceptors, 0, request, size, listener, isPlaceholderCached), request, this)
    }

}
