@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.triStateToggleable
import androidx.compose.material3.MinimumInteractiveModifier
import androidx.compose.material3.ripple
import androidx.compose.material3.tokens.ColorSchemeKeyTokens
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.entity.v4.widget.V4Checkbox
import io.appmaster.ui.component.FontAwesomeIconComponent

import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlin.math.floor
import kotlin.math.max

@ExperimentalMaterial3Api
val LocalMinimumInteractiveComponentEnforcement: ProvidableCompositionLocal<Boolean> =
	staticCompositionLocalOf { true }

@ExperimentalMaterial3Api
@Deprecated(
	message = "Use LocalMinimumInteractiveComponentEnforcement instead.",
	replaceWith = ReplaceWith("LocalMinimumInteractiveComponentEnforcement"),
	level = DeprecationLevel.WARNING
)
/**
 * This is the same CompositionLocal object as the new name, so providing a value through either
 * name is seen by readers of both.
 */
val LocalMinimumTouchTargetEnforcement: ProvidableCompositionLocal<Boolean> =
	LocalMinimumInteractiveComponentEnforcement

private const val CHECK_ANIMATION_DURATION = 100

private val defaultSize: DpSize = DpSize(36.dp, 36.dp)

private val paddingValue = 2.dp
private val checkboxBoxSize = 20.dp
private val borderWidth = 2.dp
private val checkmarkStrokeWidth = 2.dp

var defaultCheckboxColorsCached: CheckboxColors? = null

/**
 * Material Design tri-state checkbox.
 *
 * A tri-state checkbox can be used to represent two states (checked and unchecked / on and off)
 * and an additional intermediate state.
 *
 * @param state whether this checkbox is checked, unchecked or in an indeterminate state
 * @param onClick called when this checkbox is clicked. If `null`, then this checkboxes is not
 * interactable, unless something else handles its input events and updates its state.
 * @param widget the widget description that supplies the size, corner radius and checkmark icon
 * @param modifier the [Modifier] to be applied to this checkbox
 * @param enabled controls the enabled state of this checkbox.
 * When `false`, this checkbox will not be clickable and will appear disabled to accessibility
 * services.
 * @param colors [CheckboxColors] that will be used to determine the color of the checkbox parts in
 * different states. See [CheckboxDefaults.colors].
 * @param source the [MutableInteractionSource] representing the stream of interactions for this
 * checkbox. You can create and pass in your own `remember`ed instance to observe.
 */
@Composable
fun TriStateCheckbox(
	state: ToggleableState,
	onClick: (() -> Unit)?,
	widget: V4Checkbox,
	modifier: Modifier = Modifier,
	enabled: Boolean = true,
	colors: CheckboxColors = CheckboxDefaults.colors(),
	source: MutableInteractionSource? = remember { MutableInteractionSource() },
) {
	// Without onClick, no toggleable semantics or ripple are attached; the ripple is unbounded
	// with a 16dp radius, so it can extend past the box.
	val toggleModifier =
		if (onClick != null) Modifier.triStateToggleable(
			state, source, ripple(
				bounded = false, radius = 16.dp
			), enabled, Role.Checkbox, onClick
		)
		else Modifier
	// The minimum interactive size is applied only when the checkbox is clickable, so a
	// display-only checkbox keeps its drawn size.
	val interactiveModifier =
		if (onClick != null) Modifier.minimumInteractiveComponentSize()
		else Modifier
	// Order matters here: the minimum size and the toggle come before the padding, so the padding
	// is part of the clickable area and the ripple.
	CheckboxImpl(
		enabled, state,
		modifier.then(interactiveModifier)
			.then(toggleModifier)
			.padding(paddingValue),
		widget, colors
	)
}

/**
 * Material Design checkbox.
 *
 * Checkboxes allow users to select one or more items from a set. You can also use checkboxes for
 * toggling states in a single item.
 *
 * This checkbox can represent 2 states, selected ([checked] = `true`) and unselected
 * ([checked] = `false`).
 *
 * @param checked whether Checkbox is checked or unchecked
 * @param widget the widget description that supplies the size, corner radius and checkmark icon
 * @param onCheckedChange callback to be invoked when Checkbox is clicked. If `null`, then this
 * checkbox will not be interactable, unless something else handles its input events and updates
 * its state.
 * @param modifier the [Modifier] to be applied to this Checkbox
 * @param enabled controls the enabled state of this Checkbox. When `false`, this component will not
 * respond to user input, and it will appear visually disabled and disabled to accessibility
 * services.
 * @param colors [CheckboxColors] that will be used to determine the color of the checkbox parts
 * in different states. See [CheckboxDefaults.colors].
 * @param source the [MutableInteractionSource] representing the stream of interactions for this
 * checkbox. You can create and pass in your own `remember`ed instance to observe.
 */
@Composable
fun V4Checkbox(
	checked: Boolean,
	widget: V4Checkbox,
	onCheckedChange: ((Boolean) -> Unit)?,
	modifier: Modifier = Modifier,
	enabled: Boolean = true,
	colors: CheckboxColors = CheckboxDefaults.colors(),
	source: MutableInteractionSource? = remember { MutableInteractionSource() },
) = TriStateCheckbox(
	state = ToggleableState(checked),
	onClick = onCheckedChange?.let { { it(!checked) } },
	widget, modifier, enabled, colors, source
)

/**
 * Draws the box and border on a canvas and places the checkmark icon on top; the colours for each
 * part come from the given CheckboxColors for the current state.
 */
@Composable
private fun CheckboxImpl(
	enabled: Boolean,
	state: ToggleableState,
	modifier: Modifier,
	widget: V4Checkbox,
	colors: CheckboxColors,
) {
	val transition = updateTransition(state)
	val checkDrawFraction by transition.animateFloat(
		transitionSpec = {
			when {
				initialState == ToggleableState.Off -> tween(CHECK_ANIMATION_DURATION)
				targetState == ToggleableState.Off -> snap(delayMillis = CHECK_ANIMATION_DURATION)
				else -> spring()
			}
		},
		label = ""
	) {
		when (it) {
			ToggleableState.Off -> 0f
			else -> 1f
		}
	}

	val checkCenterGravitationShiftFraction by transition.animateFloat(
		transitionSpec = {
			when {
				initialState == ToggleableState.Off -> snap()
				targetState == ToggleableState.Off -> snap(delayMillis = CHECK_ANIMATION_DURATION)
				else -> tween(durationMillis = CHECK_ANIMATION_DURATION)
			}
		},
		label = ""
	) {
		when (it) {
			ToggleableState.Indeterminate -> 1f
			else -> 0f
		}
	}
	val checkCache = remember { PathState() }

	val checkColor = colors.checkmarkColor(state)
	val boxColor = colors.boxColor(enabled, state)
	val borderColor = colors.borderColor(enabled, state)
	// The icon is stacked over the canvas and centred, so its size is set separately from the box
	// size.
	Box(contentAlignment = Alignment.Center) {
		// requiredSize forces the configured size even when incoming constraints are smaller, and
		// wrapContentSize centres the result in the space it is given.
		Canvas(
			modifier
				.wrapContentSize(Alignment.Center, false)
				.requiredSize(widget.checkboxSize.dp),
		) {
			// Rounded down to whole pixels; at a density of 2.625, 2.dp is 5.25px and becomes 5px.
			val borderStroke =
				floor(borderWidth.toPx())
			// the largest of the configured corner radii is used for the box
			drawBox(boxColor.value, borderColor.value, widget.checkboxRadius.max().dp.toPx(), borderStroke)
		}
		FontAwesomeIconComponent(
			name = widget.checkmarkIcon, color = checkColor.value, size = widget.checkmarkSize
		)
	}
}

/**
 * The caller passes the radius and border width in pixels. The box is drawn as a square whose side
 * is the canvas width.
 */
private fun DrawScope.drawBox(
	boxColor: Color, borderColor: Color, radius: Float, borderWidth: Float
) {
	val halfBorder = borderWidth / 2.0f
	val borderStroke = Stroke(borderWidth)
	// When fill and border share a colour, one filled rect covering the whole canvas gives the
	// same result as drawing both. Width is used for both sides because the canvas is given a
	// square size.
	if (boxColor == borderColor) {
		drawRoundRect(
			boxColor,
			size = Size(size.width, size.width),
			cornerRadius = CornerRadius(radius)
		)
	} else {
		// The fill is inset by the full border width so it sits inside the stroke. Its corner
		// radius shrinks by the same amount and is clamped at zero; a 3px radius with a 4px border
		// gives square inner corners.
		drawRoundRect(
			boxColor,
			topLeft = Offset(borderWidth, borderWidth),
			size = Size(size.width - 2 * borderWidth, size.width - 2 * borderWidth),
			cornerRadius = CornerRadius(max(0f, radius - borderWidth))
		)
		// A stroke is centred on its path, so the outline is inset by half the border width to
		// keep its outer edge inside the canvas. With a 40px canvas and a 4px border, the path
		// runs from 2 to 38 and the stroke covers 0 to 40.
		drawRoundRect(
			borderColor,
			topLeft = Offset(halfBorder, halfBorder),
			size = Size(size.width - borderWidth, size.width - borderWidth),
			cornerRadius = CornerRadius(radius - halfBorder),
			style = borderStroke
		)
	}
}

@Stable
fun ColorScheme.fromTokenCheckbox(value: ColorSchemeKeyTokens): Color {
	// Tokens not listed here resolve to Color.Unspecified rather than failing.
	return when (value) {
		ColorSchemeKeyTokens.Background -> background
		ColorSchemeKeyTokens.Error -> error
		ColorSchemeKeyTokens.ErrorContainer -> errorContainer
		ColorSchemeKeyTokens.InverseOnSurface -> inverseOnSurface
		ColorSchemeKeyTokens.InversePrimary -> inversePrimary
		ColorSchemeKeyTokens.InverseSurface -> inverseSurface
		ColorSchemeKeyTokens.OnBackground -> onBackground
		ColorSchemeKeyTokens.OnError -> onError
		ColorSchemeKeyTokens.OnErrorContainer -> onErrorContainer
		ColorSchemeKeyTokens.OnPrimary -> onPrimary
		ColorSchemeKeyTokens.OnPrimaryContainer -> onPrimaryContainer
		ColorSchemeKeyTokens.OnSecondary -> onSecondary
		ColorSchemeKeyTokens.OnSecondaryContainer -> onSecondaryContainer
		ColorSchemeKeyTokens.OnSurface -> onSurface
		ColorSchemeKeyTokens.OnSurfaceVariant -> onSurfaceVariant
		ColorSchemeKeyTokens.SurfaceTint -> surfaceTint
		ColorSchemeKeyTokens.OnTertiary -> onTertiary
		ColorSchemeKeyTokens.OnTertiaryContainer -> onTertiaryContainer
		ColorSchemeKeyTokens.Outline -> outline
		ColorSchemeKeyTokens.OutlineVariant -> outlineVariant
		ColorSchemeKeyTokens.Primary -> primary
		ColorSchemeKeyTokens.PrimaryContainer -> primaryContainer
		ColorSchemeKeyTokens.Scrim -> scrim
		ColorSchemeKeyTokens.Secondary -> secondary
		ColorSchemeKeyTokens.SecondaryContainer -> secondaryContainer
		ColorSchemeKeyTokens.Surface -> surface
		ColorSchemeKeyTokens.SurfaceVariant -> surfaceVariant
		ColorSchemeKeyTokens.SurfaceBright -> surfaceBright
		ColorSchemeKeyTokens.SurfaceContainer -> surfaceContainer
		ColorSchemeKeyTokens.SurfaceContainerHigh -> surfaceContainerHigh
		ColorSchemeKeyTokens.SurfaceContainerHighest -> surfaceContainerHighest
		ColorSchemeKeyTokens.SurfaceContainerLow -> surfaceContainerLow
		ColorSchemeKeyTokens.SurfaceContainerLowest -> surfaceContainerLowest
		ColorSchemeKeyTokens.SurfaceDim -> surfaceDim
		ColorSchemeKeyTokens.Tertiary -> tertiary
		ColorSchemeKeyTokens.TertiaryContainer -> tertiaryContainer
		else -> Color.Unspecified
	}
}

/**
 * This modifier is used in order to enforce minimum interactive size for accessibility.
 */
@Stable
fun Modifier.minimumInteractiveComponentSize(): Modifier = then(MinimumInteractiveModifier)
