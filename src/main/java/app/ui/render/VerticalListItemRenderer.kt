/*
 * Renders one child widget of a vertical stack through the render data's widget renderer and links
 * it into a chain of focus requesters. The child's own requester is the entry whose key equals the
 * child's key. The next requester is the entry that follows it in the list, so focus can move from
 * one field to the next. Most other arguments come straight from the shared render data.
 */
package app.ui.render

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.WidgetRenderData
import kotlin.jvm.internal.Ref

class VerticalListItemRenderer(
    val renderData: WidgetRenderData,
    val stack: BffStack,
    val scrollStateRef: Ref.ObjectRef<ScrollState?>,
    val parentHeight: Int?,
    val parentWidth: Int?,
    val focusRequesters: List<Pair<String, FocusRequester>>,
) {

    @Composable
    operator fun invoke(
        scope: ColumnScope,
        index: Int,
        wrapper: BffWidgetWrapper,
        modifier: Modifier,
    ) {

        // remember has no keys, so the match is computed once for this call site and kept even if
        // wrapper or focusRequesters change later.
        val currentFocusRequester = remember {
            focusRequesters.firstOrNull {
                it.first == wrapper.key
            }
        }

        val nextFocusRequester = remember {
            // With keys [a, b, c], child b gets c as its next requester; c, or a child with no
            // entry, gets null.
            if (currentFocusRequester != null && focusRequesters.indexOf(currentFocusRequester) < focusRequesters.size - 1) {
                focusRequesters[focusRequesters.indexOf(currentFocusRequester) + 1]
            } else {
                null
            }
        }

        // fillHeight is true only when verticalAlign is exactly "stretch". When both are set, the
        // render data's scrollState wins over the ref's element.
        renderData.widgetRender.Render(
            widgetWrapper = wrapper,
            fillHeight = stack.verticalAlign == "stretch",
            viewModel = renderData.viewModel,
            formKey = renderData.formKey,
            parentHeight = parentHeight,
            parentWidth = parentWidth,
            index = renderData.itemIndex,
            mainModifier = modifier,
            scrollState = renderData.scrollState ?: scrollStateRef.element,
            focusRequester = currentFocusRequester?.second,
            nextFocusRequester = nextFocusRequester?.second,
            item = renderData.item,
            model = renderData.model,
            listWidgetKey = renderData.listWidgetKey,
            itemPrefix = renderData.itemPrefix
        )
    }

}
