/*
 * Builds a Compose shader brush for a linear gradient whose colours, stops and angle come from a
 * V4BackgroundGradient, with colours converted through ColorTools once at construction. Each
 * createShader call uses the angle in degrees to pick one of eight 45° ranges, and that range
 * places the start and end points on the box edges so the line runs through the centre. Angle 0
 * runs bottom to top, 90 left to right, 180 top to bottom and 270 right to left.
 */
package io.appmaster.ui.util

import android.graphics.Shader
import androidx.compose.runtime.Immutable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.attribute.V4BackgroundGradient
import kotlin.math.PI
import kotlin.math.tan

@Immutable
class V4LinearGradient(
    gradient: V4BackgroundGradient,
    colorTools: ColorTools,
) : ShaderBrush() {

    val colors: List<Color> = gradient.points.map { colorTools.getComposeColor(it.color) }
    /**
     * Taken from the same points list as colors, so both lists always have equal length and the
     * i-th stop places the i-th colour along the line.
     */
    val stops: List<Double> = gradient.points.map { it.location }
    val angle: Double = gradient.angle
    /**
     * Radians for kotlin.math.tan; for example, 90 becomes about 1.5708.
     */
    val angleF: Float = (angle * PI / 180).toFloat()

    override fun createShader(size: Size): Shader {
        val height = size.height
        val width = size.width

        // The gradient line passes through the centre; its ends are shifted from the centre line
        // by half of the opposite side times the tangent of the angle's offset from the nearest axis.
        var x0 = 0f
        var y0 = 0f
        // The 45°–135° branches keep x0 = 0 and x1 = width, so they run left to right. The
        // 180°–225° branch keeps y1 = height.
        var x1 = width
        var y1 = height

        // `when` takes the first range that matches, so a boundary value such as 45 or 90 goes to
        // the earlier branch. Example, a 100×100 box at 30°: f ≈ 0.577, x0 ≈ 21.1, x1 ≈ 78.9, y0 =
        // 100, y1 = 0, a line leaning right from the bottom edge to the top edge.
        when (angle) {
            in 0.0..45.0 -> {
                // Gradient: 0° to 45°
                val f = tan(angleF)
                x1 = width / 2 + height * f / 2
                x0 = width / 2 - height * f / 2
                y0 = height
                y1 = 0f
            }
            in 45.0..90.0 -> {
                // Gradient: 46° to 90°
                val f = tan(PI.toFloat() / 2 - angleF)
                y1 = height / 2 - width * f / 2
                y0 = height / 2 + width * f / 2
            }
            in 90.0..135.0 -> {
                // Gradient: 91° to 135°
                val f = tan(angleF - PI.toFloat() / 2)
                y1 = height / 2 + width * f / 2
                y0 = height / 2 - width * f / 2
            }
            in 135.0..180.0 -> {
                // Gradient: 136° to 180°
                val f = tan(PI.toFloat() - angleF)
                x1 = width / 2 + height * f / 2
                x0 = width / 2 - height * f / 2
                y0 = 0f
                y1 = height
            }
            in 180.0..225.0 -> {
                // Gradient: 181° to 225°
                val f = tan(angleF - PI.toFloat())
                x1 = width / 2 - height * f / 2
                x0 = width / 2 + height * f / 2
                y0 = 0f
            }
            in 225.0..270.0 -> {
                // Gradient: 226° to 270°
                val f = tan(PI.toFloat() * 3 / 2 - angleF)
                y1 = height / 2 + width * f / 2
                y0 = height / 2 - width * f / 2
                x0 = width
                x1 = 0f
            }
            in 270.0..315.0 -> {
                // Gradient: 271° to 315°
                val f = tan(angleF - PI.toFloat() * 3 / 2)
                y1 = height / 2 - width * f / 2
                y0 = height / 2 + width * f / 2
                x0 = width
                x1 = 0f
            }
            else -> {
                // Gradient: 316° to 360° and any angle outside the ranges above
                val f = tan(PI.toFloat() * 2 - angleF)
                x1 = width / 2 - height * f / 2
                x0 = width / 2 + height * f / 2
                y0 = height
                y1 = 0f
            }
        }
        // The ends sit on the box edges rather than at its corners, so at non-axis angles two
        // corners lie past the ends. For the 30° example, (0,100) lies before the start and
        // (100,0) lies past the end, and Clamp fills them with the first and last colour.
        return LinearGradientShader(
            colors = colors,
            colorStops = stops.map { it.toFloat() },
            from = Offset(x0, y0),
            to = Offset(x1, y1),
            tileMode = TileMode.Clamp,
        )
    }
}
