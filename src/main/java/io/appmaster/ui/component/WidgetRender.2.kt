package io.appmaster.ui.component

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement

/**
 * Every argument is a remember key, so a change to any one (such as a new Modifier or a
 * parentPadding list that is not equal to the old one) rebuilds WidgetRenderData. When all keys
 * are equal, the same instance is reused across recompositions.
 */
@Composable
fun rememberWidgetParams(
    widgetWrapper: BffWidgetWrapper,
    fillWidth: Boolean = false,
    fillHeight: Boolean = false,
    parentPadding: List<Int> = listOf(0, 0, 0, 0),
    viewModel: BffViewModel,
    formKey: String,
    colorTools: ColorTools,
    widgetRender: WidgetRender,
    parentWidth: Int? = null,
    parentHeight: Int? = null,
    itemIndex: Int? = null,
    mainModifier: Modifier = Modifier,
    scrollState: ScrollState? = null,
    isRootStack: Boolean = false,
    isNavbarRootStack: Boolean = false,
    focusRequester: FocusRequester? = null,
    firstFocusRequester: FocusRequester? = null,
    element: JsonElement? = null,
    model: BffModel? = null,
    itemPrefix: String = "",
    index: Int = -1,
    dataElement: JsonElement? = null,
    position: Int? = null,
    keyName: String? = null,
    isRoot: Boolean = true,
    blockId: String? = null,
) = remember(
    widgetWrapper,
    fillWidth,
    fillHeight,
    parentPadding,
    viewModel,
    formKey,
    colorTools,
    widgetRender,
    parentWidth,
    parentHeight,
    itemIndex,
    mainModifier,
    scrollState,
    isRootStack,
    isNavbarRootStack,
    focusRequester,
    firstFocusRequester,
    element,
    model,
    itemPrefix,
    index,
    dataElement,
    position,
    keyName,
    isRoot,
    blockId
) {
    // mainModifier is stored under the name modifier. All other fields keep their parameter names.
    WidgetRenderData(
        widgetWrapper = widgetWrapper,
        fillWidth = fillWidth,
        fillHeight = fillHeight,
        parentPadding = parentPadding,
        viewModel = viewModel,
        formKey = formKey,
        colorTools = colorTools,
        widgetRender = widgetRender,
        parentWidth = parentWidth,
        parentHeight = parentHeight,
        itemIndex = itemIndex,
        modifier = mainModifier,
        scrollState = scrollState,
        isRootStack = isRootStack,
        isNavbarRootStack = isNavbarRootStack,
        focusRequester = focusRequester,
        firstFocusRequester = firstFocusRequester,
        element = element,
        model = model,
        itemPrefix = itemPrefix,
        index = index,
        dataElement = dataElement,
        position = position,
        keyName = keyName,
        isRoot = isRoot,
        blockId = blockId
    )
}
/**
 * A null gives an empty string, and 3 gives ":3".
 */
fun Int?.toPrefix(): String = if (this != null) ":$this" else ""
