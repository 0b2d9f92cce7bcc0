/*
 * Lays out the label area of one radio option and renders the option's own widget inside it. A
 * Modifier is built first: it takes the remaining row space only for full-width labels, and it is
 * padded at the end according to the group's indent. A Box aligned to the top start then hosts the
 * widget render, keyed by the render data's prefix and the index. When widgetRender is null, the
 * Box stays empty.
 */
package app.render.lambda

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4RadioGroup
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement

/**
 * Label area of a radio option in RenderRadioOption: an indented Box that renders the
 * option's widget, filling the row width when the label is full width.
 */
class RadioOptionBoxContent(
    private val radioGroup: V4RadioGroup,
    private val rowScope: RowScope,
    private val widgetRender: WidgetRender?,
    private val renderData: V4RenderData,
    private val index: Int,
    private val widgetWrapper: V4WidgetWrapper,
    private val indices: List<Int>,
    private val viewModel: BffViewModel,
    private val element: JsonElement,
    private val model: BffModel,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // End padding is indent minus 8, floored at 0: an indent of 20 gives 12 dp, and an indent
        // of 5 gives 0 dp. It is applied after the weight, so it sits inside the weighted space.
        val boxModifier = Modifier
            .run {
                // The check compares with true, so a null result is treated like false and leaves
                // the modifier unchanged.
                val isFullWidth = radioGroup.labelWidth.isFullWidth()
                if (isFullWidth == true) {
                    // weight is only available inside RowScope, hence with(rowScope); a weight of
                    // 1f takes all the width left after the unweighted siblings.
                    this.then(with(rowScope) { Modifier.weight(1f) })
                } else {
                    this
                }
            }
            .padding(
                start = 0.dp,
                top = 0.dp,
                end = maxOf((radioGroup.indent - 8), 0).dp,
                bottom = 0.dp,
            )
        Box(
            modifier = boxModifier,
            contentAlignment = Alignment.TopStart,
        ) {
            if (widgetRender != null) {
                val prefix = renderData.toPrefix()
                // For example, a prefix of "list" and an index of 3 give "list:3", which is passed
                // as itemPrefix so each option's render has its own key.
                val renderKey = prefix + ":" + index
                widgetRender.V4Render(
                    widgetWrapper = widgetWrapper,
                    parentPadding = indices,
                    viewModel = viewModel,
                    index = index,
                    path = element,
                    vrm = model,
                    itemPrefix = renderKey,
                )
            }
        }
    }
}
