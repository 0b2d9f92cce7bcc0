/*
 * Draws a fixed-size box filled with a diagonal gradient whose end point slides back and forth
 * forever, giving a loading shimmer. An infinite transition animates an Offset through a
 * two-dimensional vector converter, and each new value rebuilds the gradient brush that paints the
 * box background.
 */
package io.appmaster.ui.component

import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.appmaster.ui.util.toComposeColor

/**
 * Both defaults share one base colour at different opacities, so the shimmer is a fading band
 * rather than a change of hue.
 */
val mSkeletonFirstColor = "#F6F6FA".toComposeColor().copy(alpha = 0.9f)
val mSkeletonSecondColor = "#F6F6FA".toComposeColor().copy(alpha = 0.4f)

@Composable
fun ShimmerAnimationComponent(
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier,
    durationMillis: Int = 800,
    delayMillis: Int = 200,
    firstColor: Color = mSkeletonFirstColor,
    secondColor: Color = mSkeletonSecondColor,
    shape: Shape = RoundedCornerShape(4.dp)
) {
    val infiniteTransition = rememberInfiniteTransition(label = "")
    val context = LocalContext.current
    // Gradient offsets are in pixels, so dp sizes are multiplied by screen density; for example,
    // 100.dp wide at density 2 gives a target x of 300.
    val displayMetrics = context.resources.displayMetrics
    val density = displayMetrics.density
    // The first colour repeats at the end so the lighter second colour forms a band in the middle
    // of the gradient.
    val colors = 
        listOf<Color>(
            firstColor,
            secondColor,
            firstColor,
        )
    // Reverse mode runs the end point out to the target and back again instead of jumping back to
    // the origin.
    val shimmerOffset by
    infiniteTransition.animateValue(
        initialValue = Offset(0f, 0f),
        targetValue = Offset(width.value * density * 1.5f, density * height.value),
        typeConverter = TwoWayConverter(
            convertToVector = { AnimationVector2D(it.x, it.y) },
            convertFromVector = { vector -> Offset(vector.v1, vector.v2) }
        ),
        animationSpec = infiniteRepeatable(
            tween<Offset>(
                    durationMillis = durationMillis,
                    delayMillis = delayMillis,
                    easing = LinearEasing
                ),
            repeatMode = RepeatMode.Reverse
        ),
        label = ""
    )
    // The start stays at the top-left corner, so only the gradient's length and angle change as
    // shimmerOffset moves.
    val brush = 
        Brush.linearGradient(
            colors = colors,
            start = Offset(0f, 0f),
            end = shimmerOffset
        )
    Box(
        modifier = modifier
            .width(width)
            .height(height)
            .background(brush = brush, shape = shape)
    )
}
