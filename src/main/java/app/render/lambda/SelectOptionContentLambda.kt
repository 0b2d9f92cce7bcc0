package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement
import io.appmaster.ui.util.composeWith

class SelectOptionContentLambda(
    private val renderData: V4RenderData,
    private val index: Int,
    private val element: JsonElement
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The body runs unless the masked change flags equal 0x02, meaning no input changed, and
        // the composer can skip.
        if ((changed and 0x0000000b) != 0x00000002 || !composer.skipping) {
            if (isTraceInProgress())
                traceEventStart(779163502, changed, -1, "io.appmaster.ui.component.v4.RenderSelectOption.<anonymous> (RenderV4SelectRelation.kt:249)")
            // A null widgetRender draws nothing. ancestorPath joins prefix and index, e.g. prefix
            // "p" with index 3 gives "p:3", keeping each option's subtree distinct. The option is
            // composed through a composable lambda invoked with this composer, as invoke is plain.
            composeWith(composer) {
                renderData.widgetRender?.V4Render(
                    widgetWrapper = renderData.widgetWrapper,
                    viewModel = renderData.viewModel,
                    parentPadding = renderData.parentPadding,
                    model = renderData.model,
                    index = index,
                    path = element,
                    itemPrefix = "${renderData.toPrefix()}:$index"
                )
            }
            if (isTraceInProgress())
                traceEventEnd()
        } else
            composer.skipToGroupEnd()
    }
}
