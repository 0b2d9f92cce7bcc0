/*
 * Adds every child of a widget to a lazy list and renders each one through the render data's
 * widget renderer. Focus is chained the same way as in the single-item renderer. Each item finds
 * its own focus requester by key and takes the next entry in the list as the target for moving
 * focus onward.
 */
package app.ui.render

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.WidgetRenderData

class VerticalListItemsBuilder(
    val widget: BffWidget,
    val renderData: WidgetRenderData,
    val stack: BffStack,
    val parentHeight: Int?,
    val parentWidth: Int?,
    val focusRequesters: List<Pair<String, FocusRequester>>,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Items are keyed by child.key, so remembered values stay with a child when the list
        // reorders; Compose rejects duplicate keys within one lazy list.
        scope.itemsIndexed(
            items = widget.children,
            key = { _, child -> child.key }
        ) { _, child ->
            val currentFocusRequester = remember {
                focusRequesters.firstOrNull {
                    it.first == child.key
                }
            }

            val nextFocusRequester = remember {
                // A child that is last in focusRequesters, or has no entry there, gets no next
                // requester.
                if (currentFocusRequester != null && focusRequesters.indexOf(currentFocusRequester) < focusRequesters.size - 1) {
                    focusRequesters[focusRequesters.indexOf(currentFocusRequester) + 1]
                } else {
                    null
                }
            }

            // Unlike the single-item renderer, each child gets a plain Modifier and the render
            // data's scrollState, with no fallback.
            renderData.widgetRender.Render(
                widgetWrapper = child,
                fillHeight = stack.verticalAlign == "stretch",
                viewModel = renderData.viewModel,
                formKey = renderData.formKey,
                parentHeight = parentHeight,
                parentWidth = parentWidth,
                index = renderData.itemIndex,
                mainModifier = Modifier,
                scrollState = renderData.scrollState,
                focusRequester = currentFocusRequester?.second,
                nextFocusRequester = nextFocusRequester?.second,
                item = renderData.item,
                model = renderData.model,
                listWidgetKey = renderData.listWidgetKey,
                itemPrefix = renderData.itemPrefix
            )
        }
    }

}
