/*
 * Connects the host lifecycle to widget callbacks in Compose. The generic overload keeps each
 * callback in an updated-state holder, builds one LifecycleCallbackObserver around those holders,
 * and registers it on the current lifecycle while the composable stays in composition. The widget
 * overload builds on the generic one. Through onStartWidget it sends on_show, and through
 * onStopWidget it sends on_hide, to the view model with the widget key and the list item params.
 */
package io.appmaster.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement
import observer.LifecycleCallbackObserver

@Composable
fun BffWidgetLifecycleObserver(
    onStartWidget: () -> Unit = {},
    onStopWidget: () -> Unit = {},
    onPause: () -> Unit = {},
    onResume: () -> Unit = {},
    onDestroy: () -> Unit = {},
) {
    // Remembered once; it calls the callbacks passed in the latest recomposition.
    val currentOnStopWidget = rememberUpdatedState(onStopWidget)
    val currentOnStartWidget = rememberUpdatedState(onStartWidget)
    val currentOnPause = rememberUpdatedState(onPause)
    val currentOnResume = rememberUpdatedState(onResume)
    val currentOnDestroy = rememberUpdatedState(onDestroy)
    // The lambdas read the state holders only when they are invoked. So the observer is built once
    // and still calls the newest callbacks. The arguments are positional, with stop ahead of
    // start, and swapping them would swap which callback each slot gets.
    val callbackObserver = remember {
        LifecycleCallbackObserver(
            { currentOnStopWidget.value() },
            { currentOnStartWidget.value() },
            { currentOnPause.value() },
            { currentOnResume.value() },
            { currentOnDestroy.value() },
        )
    }
    // This is read during composition because the effect body is not composable and cannot read
    // CompositionLocals.
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // Keyed on Unit, so the observer is added once when the composable enters composition.
    DisposableEffect(Unit) {
        lifecycle.addObserver(callbackObserver)
        onDispose {
            // Removing the observer stops callbacks from reaching a composable that has left the
            // screen.
            lifecycle.removeObserver(callbackObserver)
        }
    }
}

/**
 * A widget's own lifecycle events: when the screen starts again the widget sends its on_show,
 * when the screen stops its on_hide, with the list item it is rendered for.
 */
@Composable
fun BffWidgetLifecycleObserver(
    widgetWrapper: BffWidgetWrapper,
    viewModel: BffViewModel,
    widgetKey: String,
    item: JsonElement?,
    itemIndex: Int?
) {
    // Rebuilt only when the item or its index changes, so both events send the current list entry.
    val itemParams = remember(item, itemIndex) { BffItemParams(record = item, itemIndex = itemIndex) }
    BffWidgetLifecycleObserver(
        onStartWidget = {
            viewModel.sendActionToSupervisorFromWidgetAsync(widgetWrapper, "on_show", widgetKey, item = itemParams)
        },
        onStopWidget = {
            viewModel.sendActionToSupervisorFromWidgetAsync(widgetWrapper, "on_hide", widgetKey, item = itemParams)
        },
    )
}
