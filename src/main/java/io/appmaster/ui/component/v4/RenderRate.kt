/*
 * Renders a rating widget as stars inside an animated, backgrounded box. The subscribed wrapper
 * supplies the widget, visibility, reload counter and current value as state. Visibility drives
 * the show/hide animation, the measured size goes to the background box, and the value becomes the
 * star fill. A small helper also rounds floats to a step.
 */
package io.appmaster.ui.component.v4

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.entity.v4.widget.V4Rate
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import kotlin.math.round
import kotlin.math.roundToInt

@SuppressLint("UnrememberedMutableState", "MutableCollectionMutableState")
@Composable
fun V4RenderData.RenderRate() {
	// Keyed on the receiver, so the subscription is redone only when the render data changes; a
	// null result renders nothing.
	val wrapper = remember(this) { viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this) }
	wrapper?.also {

		// The widget must be a V4Rate; the cast throws otherwise.
		val widget = remember(this) { it.widget }.value as V4Rate

		val visible = remember(this) { it.visible }
		// Pixels divided by density give dp, e.g. 300 px at density 2.0 becomes 150 dp.
		val density = LocalContext.current.resources.displayMetrics.density
		// Stays at -1 by -1 until the first size change is reported.
		val size = remember { mutableStateOf(IntSize(-1, -1)) }
		val reload = remember(this) { it.reload }
		val value = remember(this) { it.value }
		// Non-numeric or empty text falls back to zero, e.g. "3.5" gives 3.5 and "abc" gives 0.
		val entered = value.value.toFloatOrNull() ?: 0f
		// Measured size is kept in dp
		val mainModifier = v4Modifier(mainModifier, widget)
			.onSizeChanged { intSize ->
				size.value = IntSize(
					0.takeIf { intSize.width == 0 } ?: (intSize.width / density).roundToInt(),
					0.takeIf { intSize.height == 0 } ?: (intSize.height / density).roundToInt()
				)
			}
		// Entry fades and expands; exit shrinks and fades, all with high-stiffness springs.
		AnimatedVisibility(
			visible = visible.value,
			modifier = this.mainModifier,
			enter =
			fadeIn(spring(stiffness = Spring.StiffnessHigh)) +
					expandIn(spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64))),
			exit =
			shrinkOut(spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64))) +
					fadeOut(spring(stiffness = Spring.StiffnessHigh))
		) {
			V4BackgroundBox(
				background = widget.getBackground(),
				backgroundColor = widget.getBackgroundColor(),
				colorTools = this@RenderRate.colorTools,
				widgetKey = this@RenderRate.widgetKey,
				viewModel = this@RenderRate.viewModel,
				modifier = mainModifier,
				contentModifier = this@RenderRate.baseModifier(Modifier, widget),
				size = size.value,
				contentAlignment = Alignment.Center,
				reload = reload.value.toLong()
			) {
				// The renderer's result is invoked with the box's content scope.
				RateStarsRenderer(
					rate = widget,
					renderData = this@RenderRate,
					fillFraction = entered
				)(this)
			}
		}
	}
}

// Rounds value to the nearest multiple of step
internal fun Float.roundToStep(step: Float): Float = round(this / step) * step
