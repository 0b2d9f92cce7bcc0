/*
 * Renders one child of a V4 box layout through the shared widget renderer. For each child it looks
 * up the focus requester matching the widget key, and the requester after it in focusTargets, so
 * the widget can move focus onward. The scroll state comes from the render data, or from the
 * shared reference when that is null.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.widget.V4RenderData

import kotlin.jvm.internal.Ref

class V4BoxChildRenderer(
    val data: V4RenderData,
    val scrollStateRef: Ref.ObjectRef<ScrollState>,
    val groupIdx: Int?,
    val groupSize: Int?,
    val focusTargets: List<Pair<String, FocusRequester>>,
) : @Composable (BoxScope, Int, V4WidgetWrapper, Modifier) -> Unit {


    @Composable
    override fun invoke(
        scope: BoxScope,
        index: Int,
        widgetWrapper: V4WidgetWrapper,
        modifier: Modifier
    ) {
        // Because remember has no keys, this lookup is not redone if widgetWrapper or focusTargets
        // change for this slot. A child whose key is absent gets no requester.
        val focusTarget = remember {
            focusTargets.find { it.first == widgetWrapper.key }
        }
        // The focus target that follows this child in the list, if any
        val nextFocusTarget = remember {
            // Example: with three targets and this child at position 1, position 2 is returned.
            // The child at position 2 gets null, as does a child with no target.
            val index = focusTarget?.let { focusTargets.indexOf(it) } ?: -1
            if (focusTarget != null && index < focusTargets.size - 1) {
                focusTargets[index + 1]
            } else {
                null
            }
        }
        // Nothing is drawn when data has no widgetRender.
        data.widgetRender?.V4Render(
            widgetWrapper = widgetWrapper,
            viewModel = data.viewModel,
            formKey = data.formKey,
            index = data.itemIndex,
            mainModifier = modifier,
            scrollState = data.scrollState ?: scrollStateRef.element,
            focusRequester = focusTarget?.second,
            nextFocusRequester = nextFocusTarget?.second,
            item = data.item,
            model = data.model,
            elementHashCode = data.listWidgetKey,
            itemPrefix = data.itemPrefix,
        )
    }
}
