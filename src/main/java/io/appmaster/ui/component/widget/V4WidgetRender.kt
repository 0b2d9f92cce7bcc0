/*
 * Builds the render data for a V4 widget and keeps it across recompositions, creating a new
 * V4RenderData only when one of its inputs changes. Nullable inputs are normalized at creation, so
 * the render data receives concrete defaults.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4Direction
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement

@Suppress("CyclomaticComplexMethod")
@Composable
fun rememberV4WidgetParams(
    widgetWrapper: V4WidgetWrapper,
    fillWidth: Boolean = false,
    fillHeight: Boolean = false,
    parentPadding: List<Int>? = listOf(0, 0, 0, 0),
    viewModel: BffViewModel,
    formKey: String,
    colorTools: ColorTools,
    widgetRender: WidgetRender,
    parentHeight: Int? = null,
    parentWidth: Int? = null,
    itemIndex: Int? = null,
    modifier: Modifier? = Modifier,
    scrollState: ScrollState? = null,
    isRootStack: Boolean = false,
    isNavbarRootStack: Boolean = false,
    focusRequester: FocusRequester? = null,
    nextFocusRequester: FocusRequester? = null,
    data: JsonElement? = null,
    bffModel: BffModel? = null,
    inputArrayKey: String? = "",
    inputArrayIndex: Int = -1,
    arrayWidget: JsonElement? = null,
    debounce: Int? = null,
    listWidgetKey: String? = null,
    initMinMaxSize: Boolean = true,
    itemPrefix: String? = null,
    direction: V4Direction? = null
): V4RenderData {

    // Every parameter is a remember key compared by equality, so a change to any single one, such
    // as a new itemIndex or data element, rebuilds the whole V4RenderData, while unchanged keys
    // reuse the previous instance.
    return remember(
        widgetWrapper,
        fillWidth,
        fillHeight,
        parentPadding,
        viewModel,
        formKey,
        colorTools,
        widgetRender,
        parentHeight,
        parentWidth,
        itemIndex,
        modifier,
        scrollState,
        isRootStack,
        isNavbarRootStack,
        focusRequester,
        nextFocusRequester,
        data,
        bffModel,
        inputArrayKey,
        inputArrayIndex,
        arrayWidget,
        debounce,
        listWidgetKey,
        initMinMaxSize,
        itemPrefix,
        direction
    ) {
        // Arguments are passed by position, so their order must match the V4RenderData
        // constructor. A null parentPadding becomes four zeros, a null modifier becomes the empty
        // Modifier and a null inputArrayKey becomes an empty string. The keys above still see the
        // raw nullable values, so null and its default count as distinct keys.
        V4RenderData(
            widgetWrapper,
            fillWidth,
            fillHeight,
            parentPadding ?: listOf(0, 0, 0, 0),
            viewModel,
            formKey,
            colorTools,
            widgetRender,
            parentHeight,
            parentWidth,
            itemIndex,
            modifier ?: Modifier,
            scrollState,
            isRootStack,
            isNavbarRootStack,
            focusRequester,
            nextFocusRequester,
            data,
            bffModel,
            inputArrayKey.orEmpty(),
            inputArrayIndex,
            arrayWidget,
            debounce,
            listWidgetKey,
            initMinMaxSize,
            itemPrefix,
            direction
        )
    }
}
