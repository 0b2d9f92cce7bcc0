package app.render.lambda

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import io.appmaster.sdk.entity.v4.widget.V4Container
import io.appmaster.sdk.entity.v4.widget.V4VerticalAlign
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.widget.V4RenderData

/**
 * Renders a child widget of a horizontal container, handing it the focus requester
 * registered for its key and the one of the following child.
 */
class HorizontalListItemLambda(
    val renderData: V4RenderData,
    val container: V4Container,
    val parentHeight: Int?,
    val parentWidth: Int?,
    val focusRequesters: List<Pair<String, FocusRequester>>
) {

    /**
     * Renders [widget] inside the calling row.
     *
     * @param index the position of the child; not used.
     * @param widget the child [V4WidgetWrapper] to be rendered.
     * @param modifier the [Modifier] applied to the child.
     */
    @Composable
    operator fun RowScope.invoke(index: Int, widget: V4WidgetWrapper, modifier: Modifier) {
        // remember takes no keys, so both lookups run once and are kept across recompositions.
        // This picks the first pair whose key equals widget.key, or null if none does.
        val focusRequesterPair = remember {
            focusRequesters.find { it.first == widget.key }
        }
        // The next requester is the pair right after this one in list order. With keys a, b, c,
        // widget b gets c's requester, while c, or a widget without a pair, gets null.
        val nextFocusRequesterPair = remember {
            if (focusRequesterPair == null) {
                null
            } else {
                // indexOf returns the first equal pair, which is the one find returned above.
                focusRequesters
                    .indexOf(focusRequesterPair)
                    .let { indexOfCurrentRequester ->
                        if (indexOfCurrentRequester < focusRequesters.size - 1) {
                            focusRequesters[indexOfCurrentRequester + 1]
                        } else {
                            null
                        }
                    }
            }
        }
        // Nothing renders when widgetRender is null. A child fills the height only when the
        // container aligns STRETCH.
        renderData.widgetRender?.V4Render(
            widgetWrapper = widget,
            fillWidth = false,
            fillHeight = container.verticalAlign == V4VerticalAlign.STRETCH,
            viewModel = renderData.viewModel,
            formKey = renderData.formKey,
            parentHeight = parentHeight,
            parentWidth = parentWidth,
            index = renderData.itemIndex,
            mainModifier = modifier,
            scrollState = renderData.scrollState,
            focusRequester = focusRequesterPair?.second,
            nextFocusRequester = nextFocusRequesterPair?.second,
            item = renderData.item,
            model = renderData.model,
            elementHashCode = renderData.listWidgetKey,
            itemPrefix = renderData.itemPrefix
        )
    }
}
