/*
 * Holds one snowflake's random look and its vertical position, which is backed by snapshot state.
 * fall drives that position with a linear tween from just above the top to 56 px below the given
 * height, then reports landing through the callback.
 */
package unnamed

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.random.Random

class Snowflake(
    val imageId: Int,
    screenWidthPx: Float
) {
    /**
     * Random horizontal start in [0, width) pixels.
     */
    var xOffset: Float = Random.nextFloat() * screenWidthPx

    private val yOffsetState = mutableFloatStateOf(-50f)
    /**
     * Delegating to float state lets composables reading yOffset recompose on every animation
     * frame.
     */
    var yOffset by yOffsetState

    /**
     * In [0.5, 1.0).
     */
    var alpha: Float = 0.5f + Random.nextFloat() * 0.5f

    /**
     * The upper bound is exclusive, so the fall lasts 500 to 1999 ms.
     */
    var durationMillis: Int = Random.nextInt(500, 2000)

    private val rotationState = mutableStateOf(0f)
    var rotation by rotationState

    var rotationSpeed: Float = Random.nextFloat() * 1.2f

    var size: Int = Random.nextInt(8, 16)

    suspend fun fall(screenHeightPx: Float, onLanded: () -> Unit) {
        // For example, a height of 2000 px gives a target of 2056, so the flake is fully out of
        // view before it is removed.
        val targetY = screenHeightPx + 56f
        animate(
            initialValue = -56f,
            targetValue = targetY,
            animationSpec = tween(durationMillis, easing = LinearEasing)
        ) { value, _ ->
            yOffset = value
            // The tween's last frame reports exactly targetY, so the callback runs on that frame;
            // a cancelled fall never calls it.
            if (value >= targetY) {
                onLanded()
            }
        }
    }
}
