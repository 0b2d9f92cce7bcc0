/*
 * Turns horizontal drags into a numeric widget value. The pointer's x is matched to one of the
 * per-index rectangles and converted to a fraction of that rectangle's width. The fraction is
 * optionally snapped and written through the view model as index minus one plus the fraction.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputScope
import io.appmaster.ui.component.widget.V4RenderData
import kotlin.math.round

suspend fun PointerInputScope.HorizontalDragSuspendLambda(
    rectsByIndex: MutableMap<Int, Rect>,
    step: Float,
    renderData: V4RenderData,
) {
    // The hit test uses only the pointer's x, with y fixed at 0. The first rect in the map's
    // iteration order that contains that point wins; a drag outside every rect updates nothing.
    detectHorizontalDragGestures(
        onHorizontalDrag = { change, _ ->

            val match =
                rectsByIndex
                    .entries
                    .firstOrNull { (_, rect) -> rect.contains(Offset(change.position.x, 0f)) }

            match?.let { (index, rect) ->

                val widthFraction =
                    ((change.position.x - rect.left) / rect.width)
                        .coerceIn(0f, 1f)
                // A step of 1 snaps to whole units, a step of 0 keeps the raw fraction
                val fraction =
                    when (step) {
                        // kotlin.math.round rounds halves to even, so a fraction of exactly 0.5
                        // becomes 0.
                        1f -> round(widthFraction)
                        0f -> widthFraction
                        else -> widthFraction.roundToStep(step)
                    }

                // Example: index 3 with the pointer 40% across its rect and step 0 gives 2 + 0.4,
                // stored as "2.4". Step 1 gives "2.0".
                renderData.apply {
                    viewModel.updateWidget(
                        widgetKey = widgetKey,
                        value = (index.minus(1) + fraction).toString(),
                    )
                }
            }
        },
    )
}
