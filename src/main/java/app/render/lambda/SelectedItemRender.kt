/*
 * Wraps renderData.RenderSelectedItem as a composable lambda object, so that it can be passed as a
 * content slot.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.ui.component.v4.RenderSelectedItem
import io.appmaster.ui.component.widget.V4RenderData

internal class SelectedItemRender(
    private val renderData: V4RenderData,
    private val widget: BffFormWidget,
    private val selectEnumWidget: V4SelectEnum,
    private val selectedItem: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The three constructor values are passed through unchanged.
        renderData.RenderSelectedItem(widget, selectEnumWidget, selectedItem)
    }
}
