/*
 * Renders one widget of a vertical stack as a lazy-list item. For a given index it takes the
 * wrapper from items, finds that widget's focus requester by key and the requester that follows it
 * in focusRequesters, and passes both, together with the shared render data, to
 * widgetRender.Render. Children fill the width only when the stack's vertical alignment is
 * "stretch".
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.WidgetRenderData

class RenderVerticalItemContent(
    val items: List<BffWidgetWrapper>,
    val renderData: WidgetRenderData,
    val stack: BffStack,
    val parentWidth: Int?,
    val parentHeight: Int?,
    val focusRequesters: List<Pair<String, FocusRequester>>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope,index: Int) {
        val w = items[index]
        // Matched by widget key and kept across recompositions; null when no pair carries this
        // key.
        val focusRequester = remember { focusRequesters.find { it.first == w.key } }
        // the requester that follows this item's one, if any
        val nextFocusRequester = remember {
            // The last requester has no successor; e.g. with three requesters, the one at position
            // 2 gets null.
            if (focusRequester != null) {
                val indexOfItem = focusRequesters.indexOf(focusRequester)
                if (indexOfItem < focusRequesters.size - 1) focusRequesters[indexOfItem + 1] else null
            } else null
        }
        renderData.widgetRender.Render(
            w,
            fillWidth = when (stack.verticalAlign) {
                "stretch" -> true
                else -> false
            },
            fillHeight = false,
            viewModel = renderData.viewModel,
            formKey = renderData.formKey,
            parentWidth = parentWidth,
            parentHeight = parentHeight,
            index = renderData.itemIndex,
            mainModifier = Modifier,
            scrollState = renderData.scrollState,
            focusRequester = focusRequester?.second,
            nextFocusRequester = nextFocusRequester?.second,
            item = renderData.item,
            model = renderData.model,
            listWidgetKey = renderData.listWidgetKey,
            itemPrefix = renderData.itemPrefix
        )
    }

}
