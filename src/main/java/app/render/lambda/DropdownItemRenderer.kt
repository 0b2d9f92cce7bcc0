/*
 * Composable restart callback that redraws one dropdown option by calling RenderDropdownItem with
 * the option, dropdown model, view model, widget wrapper and expanded state it captured.
 */
package app.render.lambda

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4Dropdown
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.v4.widget.record.V4Option
import io.appmaster.ui.component.v4.RenderDropdownItem
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel

/**
 * selected is captured as a plain Boolean, so this callback always passes the value it was built
 * with. expandedState is held as the MutableState itself, so the callee works on the same state
 * object as the code that created this callback.
 */
class DropdownItemRenderer(
    private val renderData: V4RenderData,
    private val dropdown: V4Dropdown,
    private val option: V4Option,
    private val viewModel: BffViewModel,
    private val colorTools: ColorTools,
    private val widgetWrapper: V4WidgetWrapper,
    private val expandedState: MutableState<Boolean>,
    private val selected: Boolean,
    private val flags: Int,
    private val mask0: Int
) : (androidx.compose.runtime.Composer, Int) -> Unit {
    /**
     * p1 is ignored. The stored flags go on with bit 0 set, so 2 becomes 3, alongside the
     * unchanged mask0.
     */
    override fun invoke(composer: androidx.compose.runtime.Composer, p1: Int) {
        RenderDropdownItem(
            renderData,
            dropdown,
            option,
            viewModel,
            colorTools,
            widgetWrapper,
            expandedState,
            selected,
            composer,
            updateChangedFlags(flags or 1),
            mask0
        )
    }
}
