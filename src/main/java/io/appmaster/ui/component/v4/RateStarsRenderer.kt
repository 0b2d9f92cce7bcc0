/*
 * Renders a rating widget as a row of icon stars. Each star is an inactive icon with an active
 * icon on top, clipped to the share of fillFraction that falls on that star. When the widget is
 * clickable, a row-level gesture loop turns the finger position into a rating rounded up to whole
 * or half steps and sends it as a "press" supervisor action. Each star also reports its own index
 * on tap. The gesture loop finds stars through bounds that layout records in a shared remembered
 * map.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.widget.V4Rate
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Border
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.JsonPrimitive
import app.render.lambda.RoundedFractionShape
import kotlin.math.ceil

class RateStarsRenderer(private val rate: V4Rate, private val renderData: V4RenderData, private val fillFraction: Float) {
    @Composable
    operator fun invoke(scope: BoxScope) {

        // Star bounds keyed by 1-based star index, in the Row's coordinate space. Layout writes
        // them and the gesture loop reads them, so a star cannot be hit until it has been
        // positioned at least once.
        val starBoundsMap = remember { mutableMapOf<Int, Rect>() }

        // Ratings are rounded up to a multiple of this step, which is 0.5 when half stars are
        // allowed.
        val stepSize = if (rate.allowHalf) 0.5f else 1f
        Row(
            modifier = Modifier.then(
                if(rate.getClickable())
                    Modifier.pointerInput(Unit) {
                        coroutineScope {
                            // Each gesture, from first press to release, runs a fresh loop that
                            // reads events on the Initial pass, before the stars' own tap
                            // detectors see them.
                            awaitEachGesture {
                                // Reset for every gesture, so the first star hit always fires and
                                // later moves fire only when the rounded value changes.
                                var lastSelected = -1f
                                try {
                                    while (true) {
                                        val event = awaitPointerEvent(PointerEventPass.Initial)
                                        // Only the press is consumed: the stars' taps stay out, a parent can still scroll
                                        if (event.changes.first().changedToDown()) event.changes.first().consume()
                                        val position = event.changes.first().position

                                        // Find the star under the finger among the stars whose bounds were measured
                                        val starIndex = starBoundsMap.entries.find { it.value.contains(position) }?.key

                                        // Positions between or outside stars send nothing, but the
                                        // loop keeps running until release.
                                        if (starIndex != null) {
                                            val width = starBoundsMap[starIndex]?.width?.toFloat() ?: 0f
                                            val starX = starBoundsMap[starIndex]?.left ?: 0f
                                            // This local rate shadows the widget property.
                                            // Example: star 3 with left 100 and width 40, and a
                                            // finger at x 115, gives 15/40 + 2 = 2.375.
                                            val rate = ((position.x - starX) / width + (starIndex - 1)) // Calculates the precise position within the star

                                            // Rounds up to the step: 2.375 becomes ceil(4.75) *
                                            // 0.5 = 2.5 with halves, or 3 with whole steps. A
                                            // touch exactly on a star's left edge gives the
                                            // previous star's value, and the result is never below
                                            // 0.
                                            val selected = (kotlin.math.ceil(rate / stepSize) * stepSize).coerceAtLeast(0f)
                                            // Dragging across stars sends one action per distinct
                                            // value rather than one per move event.
                                            if (selected != lastSelected) {
                                                lastSelected = selected
                                                renderData.viewModel.triggerSupervisorAction(
                                                    widget = renderData.widgetWrapper,
                                                    bps = renderData.bpsWidgetKey,
                                                    trigger = "press",
                                                    actionArgs = mutableMapOf(
                                                        "value" to JsonPrimitive(selected)
                                                    )
                                                )
                                            }
                                        }

                                        // Stop tracking if the finger is lifted
                                        if (event.changes.first().pressed != true) break
                                    }
                                } catch (e: Exception) {
                                    // Ignore cancellation or pointer errors during gesture tracking
                                }
                            }
                        }
                    } else Modifier
                ),
            horizontalArrangement = Arrangement.spacedBy(rate.rowGap.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // One slot for each whole or partial unit of maxValue, so 4.5 gives 5 stars.
            val ratesCount = ceil(rate.maxValue).toInt()
            for (starIndex in 1..ratesCount) {
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .size(rate.size.dp)
                        .onGloballyPositioned { coords ->
                            starBoundsMap[starIndex] = coords.boundsInParent()
                        }
                        .then(
                            if(rate.getClickable())
                                Modifier.pointerInput(Unit) {
                                        // A tap on a single star reports its whole 1-based index,
                                        // with no half steps.
                                        detectTapGestures(
                                            onTap = {
                                                println("current")
                                                renderData.viewModel.triggerSupervisorAction(
                                                    widget = renderData.widgetWrapper,
                                                    bps = renderData.bpsWidgetKey,
                                                    trigger = "press",
                                                    actionArgs = mutableMapOf(
                                                        "value" to JsonPrimitive(starIndex)
                                                    )
                                                )
                                            }
                                        )

                                } else {
                                Modifier
                            }
                        )
                 ) {
                    // The inactive icon is the base layer and shows wherever the active copy above
                    // it is clipped away.
                    FontAwesomeIconComponent(
                        iconName = rate.icon,
                        size = rate.size,
                        colorTools = renderData.colorTools,
                        color = rate.inactiveColor,
                        modifier = Modifier.rotate(rate.rotate),
                    )
                    // Share of this star covered by fillFraction, from 0 to 1. With 3.5, stars 1
                    // to 3 get 1, star 4 gets 0.5 and star 5 gets 0.
                    val currentFraction = when {
                        fillFraction >= starIndex.toFloat() -> 1f // Fully filled star
                        fillFraction > (starIndex - 1).toFloat() && fillFraction <= starIndex.toFloat() -> {
                            // Partially filled star (like 3.5)
                            fillFraction - (starIndex - 1).toFloat()
                        }
                        else -> 0f // Not filled star
                    }
                   // Overlay the same size as the star, holding the active icon and clipped by a
                   // RoundedFractionShape built from currentFraction.
                   Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier
                            .matchParentSize()
                            .clip(shape = RoundedFractionShape(fraction = currentFraction))
                    ) {
                        FontAwesomeIconComponent(
                            iconName = rate.icon,
                            size = rate.size,
                            colorTools = renderData.colorTools,
                            modifier = Modifier.rotate(rate.rotate),
                            color = rate.activeColor,
                        )
                    }
                }
            }
        }

        // Uses the caller's BoxScope so the spacer can match the parent box, inset by 1 dp and
        // bordered with the widget's border width, color and radius.
        if(rate.getBorder().style.isDoubleBorder) {
            Spacer(
                modifier = with(scope) { Modifier.matchParentSize() }
                    .padding(1.dp)
                    .v4Border(rate.getBorder().width, renderData.colorTools.getComposeColor(rate.getBorder().color), rate.getRadius())
            )
        }
    }
}
