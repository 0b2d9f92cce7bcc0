/*
 * Turns a gradient description into a Compose brush whose direction follows an angle in degrees.
 * The constructor converts the colors, stop positions and angle once. createShader then runs for
 * each size the brush is drawn at and picks start and end points by the 45-degree range the angle
 * falls in. It hands colors, stops and points to LinearGradientShader.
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
import io.appmaster.sdk.entity.widget.attribute.BffGradient
import kotlin.math.PI
import kotlin.math.tan

@Immutable
class CustomLinearGradient(
    gradient: BffGradient,
    colorTools: ColorTools
) : ShaderBrush() {

    val colors: List<Color>
    val stops: List<Float>
    val angle: Float
    val angleF: Float

    init {
        // One color per distribution entry, in order, with PRIMARY_TEXT passed to getColor as the
        // fallback.
        @Suppress("DEPRECATION")
        colors = ArrayList(gradient.distribution.map { colorTools.getColor(it.color, ColorTools.FallbackColor.PRIMARY_TEXT).toComposeColor() })
        // Stops stay parallel to colors, one per distribution entry; a location of 25 becomes
        // 0.25.
        stops = ArrayList(gradient.distribution.map { (it.location.toFloat()) / 100 })
        @Suppress("DEPRECATION")
        angle = gradient.angle.toFloat()
        // Degrees are turned into radians for tan(), so 90 becomes about 1.5708.
        angleF = (angle * PI / 180).toFloat()
    }

    /**
     * Points are in pixels of the drawn area. Angle 0 runs from bottom center to top center, 90
     * from left middle to right middle, 180 from top to bottom and 270 from right to left, so
     * angles turn clockwise.
     */
    override fun createShader(size: Size): Shader {
        val startPoint: Offset
        val endPoint: Offset

        val h = size.height
        val w = size.width

        val startY: Float
        val startX: Float
        val endY: Float
        val endX: Float

        // Each range measures the angle from its nearest axis and runs the gradient through the center
        if (angle in 0f..45f) {
            // For 45 degrees on a 100 by 100 box, tan is 1, which gives start (0, 100) and end
            // (100, 0), corner to corner.
            val tan = tan(angleF)
            endX = w / 2 + (h / 2) * tan
            endY = 0f
            startX = w / 2 - (h / 2) * tan
            startY = h

        } else if (angle in 46f..90f) {
            // For angle 60 on a 200 by 100 box, tan(30°) is about 0.577, so start is (0, 107.7)
            // and end is (200, -7.7); points may fall outside the box.
            val tan = tan((PI / 2).toFloat() - angleF)
            startX = 0f
            startY = w / 2 * tan + h / 2
            endX = w
            endY = h / 2 - w / 2 * tan

        } else if (angle in 91f..135f) {
            val tan = tan(angleF - (PI / 2).toFloat())
            startX = 0f
            startY = h / 2 - w / 2 * tan
            endX = w
            endY = h / 2 + w / 2 * tan

        } else if (angle in 136f..180f) {
            // The angle is measured back from 180; at exactly 180, tan is 0 and the line runs
            // straight down the middle.
            val tan = tan(PI.toFloat() - angleF)
            endY = h
            startX = w / 2 - (h / 2) * tan
            startY = 0f
            endX = w / 2 + (h / 2) * tan

        } else if (angle in 181f..225f) {
            val tan = tan(angleF - PI.toFloat())
            startX = w / 2 + h / 2 * tan
            startY = 0f
            endY = h
            endX = w / 2 - h / 2 * tan

        } else if (angle in 226f..270f) {
            val tan = tan((3 * PI / 2).toFloat() - angleF)
            endX = 0f
            startY = h / 2 - w / 2 * tan
            startX = w
            endY = h / 2 + w / 2 * tan

        } else if (angle in 271f..315f) {
            val tan = tan(angleF - (3 * PI / 2).toFloat())
            endX = 0f
            startY = h / 2 + w / 2 * tan
            startX = w
            endY = h / 2 - w / 2 * tan

        } else {
            // Remaining angles are measured back from 360; at 360, tan is 0 and the line runs
            // straight up, the same as angle 0.
            val tan = tan((2 * PI).toFloat() - angleF)
            startX = w / 2 + (h / 2) * tan
            endX = w / 2 - (h / 2) * tan
            startY = h
            endY = 0f
        }

        startPoint = Offset(startX, startY)
        endPoint = Offset(endX, endY)

        // Clamp repeats the first and last colors beyond the start and end points.
        return LinearGradientShader(
            colors = colors,
            colorStops = stops,
            from = startPoint,
            to = endPoint,
            tileMode = TileMode.Clamp
        )
    }
}
