/*
 * Adapts RenderSelectedItem to a composable slot that takes no arguments by storing its four
 * arguments when the object is built.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.ui.component.widget.V4RenderData

internal class SelectedItemContent(
    private val renderData: V4RenderData,
    private val widget: BffFormWidget,
    private val select: V4Select,
    private val selectedFlag: Boolean
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RenderSelectedItem(
            renderData = renderData,
            widget = widget,
            select = select,
            selectedFlag = selectedFlag
        )
    }
}
