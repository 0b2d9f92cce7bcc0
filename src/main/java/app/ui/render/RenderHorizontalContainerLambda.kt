/*
 * A parameterless composable callback that captures everything needed to render a horizontal
 * container. When invoked, it forwards those values to RenderHorizontalContainer on the render
 * data.
 */
package app.ui.render

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.widget.RenderHorizontalContainer

import kotlin.Pair
import kotlin.jvm.internal.Lambda

class RenderHorizontalContainerLambda(
    val renderData: WidgetRenderData,
    val stack: BffStack,
    val widget: BffWidget,
    val modifier: Modifier,
    val focusRequesters: List<Pair<String, FocusRequester>>,
    val widgetHeight: Int?,
    val widgetWidth: Int?
) : Lambda<Unit>(2), @Composable () -> Unit {

    @Composable
    override operator fun invoke() {
        // The modifier, focus requesters and sizes are fixed when this object is built, so showing
        // different values needs a new instance.
        renderData.RenderHorizontalContainer(
            stack,
            widget,
            modifier,
            focusRequesters,
            widgetHeight,
            widgetWidth
        )
    }
}
