/*
 * Renders a toggle-icon widget in Compose. It subscribes to the widget's form state through the
 * view model and draws nothing when that returns null. Otherwise it shows a background box inside
 * an animated visibility container driven by the widget's visible state, with margin padding and
 * click handling on the box and the icon content built from the value state.
 */
package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.shrinkOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.entity.v4.widget.V4ToggleIcon
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.v4Clickable

@Composable
fun V4RenderData.RenderToggleIcon() {
    // Keyed on the receiver, so the subscription is made once per render-data instance. A null
    // result ends this composable early.
    val widget = remember(this) {
        viewModel.subscribeFormWidgetV4(widgetKey, widgetWrapper, data = this)
    } ?: return
    // The cast throws if the subscribed widget holds anything other than a V4ToggleIcon.
    val toggleIcon = remember(this) { widget.widget }.value as V4ToggleIcon
    // Kept as State objects and read only where used, so only those readers recompose when they
    // change.
    val reloadState = remember(widget) { widget.reload }
    val valueState = remember(widget) { widget.value }
    val isVisible = widget.visible.value
    // The 64×64 visibility threshold lets the size spring settle once it is within 64 px in each
    // dimension.
    val enterTransition = fadeIn(animationSpec = spring(stiffness = Spring.StiffnessHigh)) + expandIn(
        animationSpec = spring(
            stiffness = Spring.StiffnessHigh,
            visibilityThreshold = IntSize(64, 64)
        )
    )
    val exitTransition = shrinkOut(
        animationSpec = spring(
            stiffness = Spring.StiffnessHigh,
            visibilityThreshold = IntSize(64, 64)
        )
    ) + fadeOut(animationSpec = spring(stiffness = Spring.StiffnessHigh))
    AnimatedVisibility(isVisible, modifier = mainModifier, enter = enterTransition, exit = exitTransition) {
        V4BackgroundBox(
            background = toggleIcon.getBackground(),
            backgroundColor = toggleIcon.getBackgroundColor(),
            colorTools = colorTools,
            widgetKey = widgetKey,
            viewModel = viewModel,
            modifier = baseModifier(Modifier, toggleIcon)
                .bffPadding(parentPadding, padding = toggleIcon.getMargin())
                .v4Clickable(
                    widgetWrapper,
                    viewModel,
                    toggleIcon.getClickable(),
                    bpsWidgetKey,
                    defaultItemParams(),
                ),
            contentModifier = baseModifier(Modifier, toggleIcon),
            contentAlignment = Alignment.Center,
            fillsKey = reloadState.value,
            content = { ToggleIconContent(valueState, toggleIcon, this@RenderToggleIcon)() },
        )
    }
}
