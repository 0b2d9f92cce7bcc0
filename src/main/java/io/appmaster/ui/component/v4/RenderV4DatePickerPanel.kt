/*
 * Renders a date picker panel widget inside a form by subscribing to a form widget view model for
 * this render data, and renders nothing if that subscription returns null. The panel settings,
 * reload flag and stored date value are read from that view model, and a Material 3 date picker
 * state is seeded from the stored millis and then handed back to the view model. The view model's
 * visibility flag drives a fast spring animation around a background box that applies padding and
 * click handling, while DatePickerPanelContent draws the picker itself.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.spring
import androidx.compose.animation.shrinkOut
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.entity.v4.widget.V4DatePickerPanel
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.v4Clickable

@Composable
fun RenderV4DatePickerPanel(renderData: V4RenderData) {
    // Keyed on renderData, so the subscription runs once per render data instance rather than on
    // every recomposition.
    val vm = remember(renderData) {
        renderData.viewModel.subscribeFormWidgetV4(
            widgetKey = renderData.widgetKey,
            widgetWrapper = renderData.widgetWrapper,
            data = renderData
        )
    } ?: return

    // The cast throws if the widget value is not a V4DatePickerPanel.
    val pickerItem = remember(renderData) { vm.widget }.value as V4DatePickerPanel
    val reload = remember(vm) { vm.reload }
    val dateTimeValue = remember(renderData) { vm.dateTimeValue }

    // The seed date is used only when the state is first created, so later changes to
    // dateTimeValue do not move the selection; a null value starts with no date selected.
    val state = rememberDatePickerState(
        initialSelectedDateMillis = (dateTimeValue.value as Long?)
    )
    // Runs after composition and again whenever the state instance changes, so the view model
    // always holds the picker state currently shown.
    LaunchedEffect(state) {
        vm.carouselState = state
    }

    val visibility = vm.visible.value as Boolean

    // A stiffness of 10000 makes the fade and size changes nearly instant, and the size animation
    // settles once it is within 64 by 64 pixels of its target.
    AnimatedVisibility(
        visible = visibility,
        modifier = renderData.mainModifier,
        enter = fadeIn(spring(stiffness = 10000f)) + expandIn(
            spring(
                stiffness = 10000f,
                visibilityThreshold = IntSize(64, 64)
            )
        ),
        exit = shrinkOut(
            spring(
                stiffness = 10000f,
                visibilityThreshold = IntSize(64, 64)
            )
        ) + fadeOut(spring(stiffness = 10000f))
    ) {
        V4BackgroundBox(
            background = pickerItem.getBackground(),
            backgroundColor = pickerItem.getBackgroundColor(),
            colorTools = renderData.colorTools,
            widgetKey = renderData.widgetKey,
            viewModel = renderData.viewModel,
            modifier = renderData.baseModifier(Modifier, pickerItem)
                .bffPadding(parentPadding = renderData.parentPadding, margin = pickerItem.getMargin())
                .v4Clickable(
                    widgetWrapper = renderData.widgetWrapper,
                    viewModel = renderData.viewModel,
                    enabled = pickerItem.getClickable(),
                    payload = renderData.bpsWidgetKey,
                    params = renderData.defaultItemParams()
                ),
            contentModifier = renderData.baseModifier(Modifier, pickerItem),
            contentAlignment = Alignment.Center,
            reload = reload.value
        ){
            // The object returned here is invoked at once, inside the box content.
            DatePickerPanelContent(
                datePickerState = state,
                data = renderData,
                panel = pickerItem
            ).run { invoke() }
        }
    }
}
