package io.appmaster.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import observer.LifecycleCallbackObserver

@Composable
fun BffWidgetLifecycleObserver(
    onStartWidget: () -> Unit = {},
    onStopWidget: () -> Unit = {},
) {
    // Remembered once, so callbacks passed in later recompositions are not picked up.
    val callbackObserver = remember { LifecycleCallbackObserver(onStopWidget, onStartWidget) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // Keyed on Unit: added once on entering composition, removed on leaving.
    DisposableEffect(Unit) {
        lifecycle.addObserver(callbackObserver)
        onDispose {
            lifecycle.removeObserver(callbackObserver)
        }
    }
}
