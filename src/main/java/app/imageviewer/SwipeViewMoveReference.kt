/*
 * Callable reference bound to a receiver: invoking it with an offset and a width calls
 * handleSwipeViewMove on that receiver, while name, signature and owner describe the target method
 * for reflection.
 */
package app.imageviewer

import com.stfalcon.imageviewer.viewer.view.ImageViewerView

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class SwipeViewMoveReference(
    arity: Int,
    boundReceiver: Any?
) : FunctionReference(arity, boundReceiver), Function2<Float, Int, Any?> {

    override val name: String get() = "handleSwipeViewMove"

    override fun getSignature(): String = "handleSwipeViewMove(FI)V"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(ImageViewerView::class.java)

    override fun invoke(offset: Float, width: Int) {
        (receiver as ImageViewerView).handleSwipeViewMove(offset, width)
    }
}
