package io.appmaster.ui.component.v4

import androidx.compose.ui.unit.IntSize

/** No-op size callback that ignores both sizes it receives. */
internal object IntSizeNoOpPair : (IntSize, IntSize) -> Unit {
    /**
     * One shared instance for callers that must pass a size callback but ignore it.
     */
    override fun invoke(oldSize: IntSize, newSize: IntSize) = Unit
}
