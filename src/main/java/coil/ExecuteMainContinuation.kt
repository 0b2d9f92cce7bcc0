/*
 * Holds the suspension state of RealImageLoader.executeMain. When resumed, it stores the incoming
 * result, marks its label and calls executeMain again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coil

import android.graphics.Bitmap
import coil.EventListener
import coil.RealImageLoader
import coil.request.ImageRequest
import coil.request.RequestDelegate
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.Result

class ExecuteMainContinuation(
    val loader: RealImageLoader,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    var label = 0
    var request: ImageRequest? = null
    var bitmap: Bitmap? = null
    var listener: EventListener? = null
    var requestDelegate: RequestDelegate? = null
    var imageLoader: RealImageLoader? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR with Int.MIN_VALUE sets only the sign bit, so the low bits of the resume label stay
        // unchanged.
        label = label or Int.MIN_VALUE
        // Re-enters executeMain; its arguments are restored from this continuation.
        return (RealImageLoader::executeMain as (RealImageLoader, ImageRequest?, Int, Continuation<Any?>) -> Any?)(loader, null, 0, this)
    }

}
