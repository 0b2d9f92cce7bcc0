package slider

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.coroutineScope

/**
 * Drag state of a slider thumb: every delta (from a drag or an animation) goes to onDelta, and
 * isDragging is true while a drag runs.
 */
class SliderDragState(
    private val onDelta: (Float) -> Unit
) : DraggableState {

    val isDragging = mutableStateOf(false)

    private val dragScope: DragScope = object : DragScope {
        override fun dragBy(pixels: Float) = onDelta(pixels)
    }

    private val dragMutex = MutatorMutex()

    override suspend fun drag(
        dragPriority: MutatePriority,
        block: suspend DragScope.() -> Unit
    ) = coroutineScope {
        isDragging.value = true
        try {
            dragMutex.mutateWith(dragScope, dragPriority, block)
        } finally {
            isDragging.value = false
        }
    }

    override fun dispatchRawDelta(delta: Float) = onDelta(delta)
}
