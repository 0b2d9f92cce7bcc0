package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.appmaster.sdk.entity.v4.widget.V4BaseWidget
import io.appmaster.ui.component.widget.V4RenderData

/**
 * The two-argument forms the v4 renderers call of V4RenderData's modifier members: the member
 * applied to the given modifier.
 */
fun V4RenderData.baseModifier(modifier: Modifier, widget: V4BaseWidget): Modifier =
    modifier.baseModifier(widget)

fun V4RenderData.v4Width(modifier: Modifier, widget: V4BaseWidget): Modifier =
    modifier.v4Width(widget)

/**
 * With hideIfDisabled, a disabled widget's background is drawn at half opacity (the member's
 * enabled = false); without it the background is drawn as for an enabled widget.
 */
@Composable
fun V4RenderData.v4Modifier(
    mainModifier: Modifier,
    widget: V4BaseWidget,
    actionValue: String? = null,
    hideIfDisabled: Boolean = false
): Modifier = mainModifier.v4Modifier(widget, actionValue, enabled = !(hideIfDisabled && widget.getDisabled()))

/** The call forms isRootStack() and isNavbarRootStack() of V4RenderData's flags. */
fun V4RenderData.isRootStack(): Boolean = isRootStack

fun V4RenderData.isNavbarRootStack(): Boolean = isNavbarRootStack
