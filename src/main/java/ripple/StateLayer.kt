/*
 * Draws a hover, focus or drag state layer as a circle with animated alpha. handleInteraction
 * keeps a list of active interactions and, when its newest entry changes, animates alpha toward
 * the matching RippleAlpha value or back to zero; drawRipple reads the current alpha at draw time.
 */
package ripple

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.incomingStateLayerAnimationSpecFor
import androidx.compose.material.ripple.outgoingStateLayerAnimationSpecFor
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StateLayer(private val bounded: Boolean, private val rippleAlphaProvider: () -> RippleAlpha) {
    /**
     * Starts at 0, so nothing is drawn until an interaction animates it up.
     */
    private val animatedAlpha = Animatable(0f)
    /**
     * Active interactions in arrival order; the last one is the one shown.
     */
    private val interactions = mutableListOf<Interaction>()

    /**
     * Compared with the newest entry to skip redundant animations, and used to pick the fade-out
     * spec.
     */
    private var currentInteraction: Interaction? = null

    fun drawRipple(scope: DrawScope, radius: Float, color: Color) {
        val alpha = animatedAlpha.value
        if (alpha > 0f) {
            val colorWithAlpha = color.copy(alpha = alpha)
            if (bounded) {
                // Bounded layers are clipped to the scope's size.
                scope.clipRect(0f, 0f, scope.size.width, scope.size.height, ClipOp.Intersect) {
                    drawCircle(colorWithAlpha, radius)
                }
            } else {
                scope.drawCircle(colorWithAlpha, radius)
            }
        }
    }

    fun handleInteraction(interaction: Interaction, scope: CoroutineScope) {
        val isHover = interaction is HoverInteraction.Enter
        when (interaction) {
            is HoverInteraction.Enter -> {
                interactions.add(interaction)
            }

            is HoverInteraction.Exit -> {
                // End events remove the start interaction they reference, not themselves.
                interactions.remove(interaction.enter)
            }

            is FocusInteraction.Focus -> {
                interactions.add(interaction)
            }

            is FocusInteraction.Unfocus -> {
                interactions.remove(interaction.focus)
            }

            is DragInteraction.Start -> {
                interactions.add(interaction)
            }

            is DragInteraction.Stop -> {
                interactions.remove(interaction.start)
            }

            is DragInteraction.Cancel -> {
                interactions.remove(interaction.start)
            }

            else -> {
                // Other interaction types leave the list, current interaction and alpha unchanged.
                return
            }
        }

        val newInteraction = interactions.lastOrNull()
        // Example: removing an older entry beneath the newest one starts no animation.
        if (currentInteraction == newInteraction) return

        if (newInteraction != null) {
            val rippleAlpha = rippleAlphaProvider()
            // Alpha values are read fresh from the provider on each change.
            val targetAlpha = when {
                isHover -> rippleAlpha.hoveredAlpha
                interaction is FocusInteraction.Focus -> rippleAlpha.focusedAlpha
                interaction is DragInteraction.Start -> rippleAlpha.draggedAlpha
                else -> 0f
            }
            var spec = incomingStateLayerAnimationSpecFor(newInteraction)
            scope.launch { animatedAlpha.animateTo(targetAlpha, spec) }
        } else {
            // With nothing active, fades to 0 using the spec for the interaction that was showing.
            val spec = outgoingStateLayerAnimationSpecFor(currentInteraction)
            scope.launch { animatedAlpha.animateTo(0f, spec) }
        }
        currentInteraction = newInteraction
    }
}
