/*
 * Stores the inputs for a vertical container and, when invoked, calls RenderVerticalContainer on
 * the render data with them unchanged, including null min and max sizes. Because invoke is marked
 * @Composable, it can only be called from within a composition.
 */
package app.ui.render

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.widget.RenderVerticalContainer

class RenderVerticalContainerContent(
    val renderData: WidgetRenderData,
    val stack: BffStack,
    val widget: BffWidget,
    val modifier: Modifier,
    val focusRequesters: List<Pair<String, FocusRequester>>,
    val minSize: Int?,
    val maxSize: Int?
) {


    @Composable
    operator fun invoke() {
        renderData.RenderVerticalContainer(
            stack,
            widget,
            modifier,
            focusRequesters,
            minSize,
            maxSize
        )
    }

}
