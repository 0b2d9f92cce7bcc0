/*
 * Wraps RenderSelectedItem in a callable object, so the render data, form widget, enum and
 * selected flag are fixed at construction and the item is drawn when invoked.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.ui.component.v4.RenderSelectedItem
import io.appmaster.ui.component.widget.V4RenderData

class SelectEnumRender(
    private val renderData: V4RenderData,
    private val formWidget: BffFormWidget,
    private val selectEnum: V4SelectEnum,
    private val selected: Boolean
) {
    @Composable
    operator fun invoke() {
        RenderSelectedItem(renderData, formWidget, selectEnum, selected)
    }
}
