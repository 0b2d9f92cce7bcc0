/*
 * Composes the content of one checkbox option in a row. It wraps the option's widget in a Box that
 * is sized and padded from the checkbox group settings, then hands rendering to the widget
 * renderer with this option's index and JSON element. Recomposition is skipped when the changed
 * flags report no change and the composer allows skipping.
 */
package app.render.lambda

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroup
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement
import io.appmaster.ui.util.composeWith

class CheckboxOptionContentLambda(
    private val checkboxGroup: V4CheckboxGroup,
    private val rowScope: RowScope,
    private val render: WidgetRender?,
    private val renderData: V4RenderData,
    private val index: Int,
    private val wrapper: V4WidgetWrapper,
    private val parentPadding: List<Int>,
    private val viewModel: BffViewModel,
    private val element: JsonElement,
    private val model: BffModel
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0x0000000b) != 0x00000002 || !composer.skipping) {
            if (isTraceInProgress())
                traceEventStart(97165623, changed, -1, "io.appmaster.ui.component.v4.RenderCheckboxOption.<anonymous>.<anonymous>.<anonymous> (RenderV4CheckboxGroupCustom.kt:209)")
            // The Box is composed through a composable lambda invoked with this composer, as invoke
            // is plain.
            composeWith(composer) {
                Box(
                    modifier = Modifier
                        .run { if (checkboxGroup.labelWidth.isFullWidth()) with(rowScope) { this@run.weight(1f) } else this }
                        .padding(start = 0.dp, end = (checkboxGroup.indent - 8).coerceAtLeast(0).dp, top = 0.dp, bottom = 0.dp),
                ) {
                    // A null render leaves the Box empty. itemPrefix is the render data prefix,
                    // then a colon, then the index, so index 2 ends in ":2".
                    render?.V4Render(widgetWrapper = wrapper, parentPadding = parentPadding, viewModel = viewModel, vrm = model, path = element, index = index, itemPrefix = "${renderData.toPrefix()}:$index")
                }
            }
            if (isTraceInProgress())
                traceEventEnd()
        } else
            composer.skipToGroupEnd()
    }
}
