package io.appmaster.ui.util

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.state.ToggleableState

/**
 * Colours of a V4Checkbox in each state: the box fill and border when checked or not, and the
 * checkmark. A disabled box keeps its colours at 38% alpha.
 */
@Immutable
class CheckboxColors(
    private val checkedColor: Color,
    private val uncheckedColor: Color,
    private val checkmarkColor: Color,
    private val checkedBorderColor: Color,
    private val uncheckedBorderColor: Color,
) {
    /**
     * The checkmark shows only while the box is checked or indeterminate.
     */
    @Composable
    fun checkmarkColor(state: ToggleableState): State<Color> {
        val target = if (state == ToggleableState.Off) Color.Transparent else checkmarkColor
        return animateColorAsState(target, tween(durationMillis = BOX_ANIMATION_DURATION), label = "checkmark")
    }

    /**
     * An unchecked box is not filled.
     */
    @Composable
    fun boxColor(enabled: Boolean, state: ToggleableState): State<Color> {
        val target = when (state) {
            ToggleableState.On, ToggleableState.Indeterminate -> checkedColor
            ToggleableState.Off -> Color.Transparent
        }
        return rememberUpdatedState(if (enabled) target else target.copy(alpha = target.alpha * DISABLED_ALPHA))
    }

    @Composable
    fun borderColor(enabled: Boolean, state: ToggleableState): State<Color> {
        val target = when (state) {
            ToggleableState.On, ToggleableState.Indeterminate -> checkedBorderColor
            ToggleableState.Off -> uncheckedBorderColor
        }
        return rememberUpdatedState(if (enabled) target else target.copy(alpha = target.alpha * DISABLED_ALPHA))
    }

    private companion object {
        const val BOX_ANIMATION_DURATION = 100
        const val DISABLED_ALPHA = 0.38f
    }
}

object CheckboxDefaults {

    /**
     * The border of a checked box defaults to its fill; the border of an unchecked box is
     * uncheckedBorderColor when given, else uncheckedColor.
     */
    @Composable
    fun colors(
        checkedColor: Color = MaterialTheme.colorScheme.primary,
        uncheckedColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
        checkmarkColor: Color = MaterialTheme.colorScheme.onPrimary,
        checkedBorderColor: Color = checkedColor,
        uncheckedBorderColor: Color = Color.Unspecified,
    ): CheckboxColors = CheckboxColors(
        checkedColor = checkedColor,
        uncheckedColor = uncheckedColor,
        checkmarkColor = checkmarkColor,
        checkedBorderColor = checkedBorderColor,
        uncheckedBorderColor = if (uncheckedBorderColor.isSpecified) uncheckedBorderColor else uncheckedColor,
    )
}
