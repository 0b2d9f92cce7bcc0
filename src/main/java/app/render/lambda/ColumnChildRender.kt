/*
 * Renders one child of a column container through the shared widget renderer and wires keyboard
 * focus between siblings. Focus requesters come as an ordered list of key–requester pairs, and
 * each child receives its own requester plus the one after it. Scroll state comes from the render
 * data when present, otherwise from the shared reference.
 */
package app.render.lambda

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import io.appmaster.sdk.entity.v4.widget.V4Container
import io.appmaster.sdk.entity.v4.widget.V4VerticalAlign
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.widget.V4RenderData
import kotlin.jvm.internal.Ref

class ColumnChildRender(
    private val renderData: V4RenderData,
    private val container: V4Container,
    private val scrollStateRef: Ref.ObjectRef<ScrollState>,
    private val parentHeight: Int?,
    private val parentWidth: Int?,
    private val focusRequesters: List<Pair<String, FocusRequester>>
) {
    @Composable
    operator fun ColumnScope.invoke(
        index: Int,
        childWidgetWrapper: V4WidgetWrapper,
        mainModifier: Modifier
    ) {
        // remember has no keys, so both lookups run once per composition slot and are kept across
        // recompositions; a child whose key is not in the list gets null.
        val currentFocusRequester = remember {
            focusRequesters.find { it.first == childWidgetWrapper.key }
        }
        // The next requester is the following list entry: for keys a, b, c, child b gets c, while
        // child c (last) or an unmatched child gets null.
        val nextFocusRequester = remember {
            if (currentFocusRequester != null && focusRequesters.indexOf(currentFocusRequester) < focusRequesters.size - 1) {
                focusRequesters[focusRequesters.indexOf(currentFocusRequester) + 1]
            } else {
                null
            }
        }
        // When widgetRender is null nothing is drawn; stretch is passed as true only for a STRETCH
        // vertical alignment.
        renderData.widgetRender?.V4Render(
            childWidgetWrapper,
            container.verticalAlign == V4VerticalAlign.STRETCH,
            false,
            viewModel = renderData.viewModel,
            formKey = renderData.formKey,
            parentHeight = parentHeight,
            parentWidth = parentWidth,
            index = renderData.itemIndex,
            mainModifier = mainModifier,
            scrollState = renderData.scrollState ?: scrollStateRef.element,
            focusRequester = currentFocusRequester?.second,
            nextFocusRequester = nextFocusRequester?.second,
            item = renderData.item,
            model = renderData.model,
            elementHashCode = renderData.listWidgetKey,
            itemPrefix = renderData.itemPrefix
        )
    }
}
