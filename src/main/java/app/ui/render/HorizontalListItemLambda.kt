/*
 * Renders one child of a horizontal stack and links its keyboard focus to the next child. invoke
 * finds the focus requester whose key matches the widget's key and takes the following list entry
 * as the next one. It then passes both, with the shared render data, to the widget renderer.
 */
package app.ui.render

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.WidgetRenderData

import kotlin.Pair
import kotlin.jvm.internal.Lambda

class HorizontalListItemLambda(
    val renderData: WidgetRenderData,
    val stack: BffStack,
    val parentHeight: Int?,
    val parentWidth: Int?,
    val focusRequesters: List<Pair<String, FocusRequester>>
) : Lambda<Unit>(6), @Composable (RowScope, Int, BffWidgetWrapper, Modifier) -> Unit {

    @Composable
    override operator fun invoke(scope: RowScope, index: Int, widget: BffWidgetWrapper, modifier: Modifier) {
        // remember has no keys, so this lookup runs once and is kept while this call stays in
        // composition, even if the widget or list later change.
        val currentRequester = remember {
            focusRequesters.firstOrNull {
                it.first == widget.key
            }
        }

        val nextRequester = remember {
            if (currentRequester == null) {
                null
            } else {
                // Example: for keys [a, b, c] and widget b, the index is 1 and the next entry is
                // c. Widget c gives index 3, which is not below 3, so the last item gets no next
                // requester. An unmatched widget key leaves both requesters null.
                val itemIndex = focusRequesters.indexOf(currentRequester)
                val nextItemIndex = itemIndex + 1

                if (nextItemIndex < focusRequesters.size) {
                    focusRequesters[nextItemIndex]
                } else {
                    null
                }
            }
        }

        // Height fills only when verticalAlign is exactly "stretch". The index passed is
        // renderData.itemIndex, not this call's index parameter.
        renderData.widgetRender.Render(
            widgetWrapper = widget,
            false,
            fillHeight = stack.verticalAlign == "stretch",
            viewModel = renderData.viewModel,
            formKey = renderData.formKey,
            parentHeight = parentHeight,
            parentWidth = parentWidth,
            index = renderData.itemIndex,
            mainModifier = modifier,
            scrollState = renderData.scrollState,
            item = renderData.item,
            listWidgetKey = renderData.listWidgetKey,
            model = renderData.model,
            itemPrefix = renderData.itemPrefix,
            focusRequester = currentRequester?.second,
            nextFocusRequester = nextRequester?.second
        )
    }
}
