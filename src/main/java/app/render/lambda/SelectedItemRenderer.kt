/*
 * Composable restart callback that redraws the selected-item area of a select widget by calling
 * RenderSelectedItem with the captured render data, form widget, V4Select and checked flag.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.ui.component.v4.RenderSelectedItem
import io.appmaster.ui.component.widget.V4RenderData

class SelectedItemRenderer(
    private val renderData: V4RenderData,
    private val widget: BffFormWidget,
    private val select: V4Select,
    private val checked: Boolean,
    private val flags: Int,
    private val mask0: Int
) : (Composer, Int) -> Unit {
    /**
     * p1 is ignored. The flags are forwarded with bit 0 forced on, so 6 becomes 7, and mask0 is
     * forwarded unchanged.
     */
    override fun invoke(composer: Composer, p1: Int) {
        RenderSelectedItem(
            renderData,
            widget,
            select,
            checked,
            composer,
            updateChangedFlags(flags or 1),
            mask0
        )
    }
}
