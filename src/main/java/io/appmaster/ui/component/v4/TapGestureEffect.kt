/*
 * Installs a tap detector on a pointer input scope. Each tap writes one fixed value to the
 * rendered widget through its view model, and the tap position is ignored.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import io.appmaster.ui.component.widget.V4RenderData

object TapGestureEffect {
    suspend fun PointerInputScope.run(
        renderData: V4RenderData,
        value: Int,
    ) {
        detectTapGestures(
            onTap = TapUpdateAction(renderData, value),
        )
    }

    class TapUpdateAction(
        private val renderData: V4RenderData,
        private val value: Int,
    ) : (Offset) -> Unit {
        override fun invoke(offset: Offset) {
            // The Int is sent as a float string, so 3 becomes "3.0".
            renderData.viewModel.updateWidget(renderData.widgetKey, value = value.toFloat().toString())
        }
    }
}
