/*
 * Shifts the lightness of packed colour ints. lighten and darken convert the colour to HSV with
 * the platform, then to HSL. They move L by a percentage, clamp it, and convert back. Colour
 * strings also become Compose colours, with black for anything that does not parse.
 */
package io.appmaster.ui.util

import android.graphics.Color
import androidx.compose.ui.graphics.Color as ComposeColor

import io.appmaster.sdk.base.ColorTools

fun Int.lighten(amount: Int): Int {
    val hsvFloatArray = FloatArray(3)
    Color.colorToHSV(this, hsvFloatArray)
    val hslFloatArray = hsvToHsl(hsvFloatArray)
    // amount is in percent of lightness: L 0.5 with amount 20 becomes 0.7.
    hslFloatArray[2] = hslFloatArray[2] + amount / 100f
    if (hslFloatArray[2] > 1) hslFloatArray[2] = 1f
    return Color.HSVToColor(hslToHsv(hslFloatArray))
}

fun Int.darken(amount: Int = 12): Int {
    val hsvFloatArray = FloatArray(3)
    Color.colorToHSV(this, hsvFloatArray)
    val hslFloatArray = hsvToHsl(hsvFloatArray)
    hslFloatArray[2] = hslFloatArray[2] - amount / 100f
    if (hslFloatArray[2] < 0) hslFloatArray[2] = 0f
    return Color.HSVToColor(hslToHsv(hslFloatArray))
}

fun hsvToHsl(hsv: FloatArray): FloatArray {
    val h = hsv[0]
    val s = hsv[1]
    val v = hsv[2]

    val hp = h
    val lp = (2 - s) * v
    val sv = s * v
    // Pure red (h 0, s 1, v 1) gives lp 1, svn 1, sp 1 and L 0.5.
    val svn = if (lp < 1) lp else 2 - lp
    // The divisor is zero for black (v 0) or white (s 0, v 1), where saturation is set to 0.
    val sp = if (svn == 0f) 0f else sv / svn
    val lpn = lp / 2

    return floatArrayOf(hp, if (sp > 1) 1f else sp, lpn)
}

fun hslToHsv(hsl: FloatArray): FloatArray {
    val hp = hsl[0]
    val sp = hsl[1]
    val lpn = hsl[2]

    // Inverse of hsvToHsl: L 0.5 with S 1 gives t 0.5, V 1 and S 1 again.
    val t = sp * (if (lpn < 0.5) lpn else 1 - lpn)
    val v = lpn + t
    val sv = if (v == 0f) 0f else 2 * t / v

    return floatArrayOf(hp, sv, v)
}

fun String.toComposeColor(): ComposeColor {
    // Any string that Color.parseColor rejects yields black instead of an exception.
    return try {
        ComposeColor(Color.parseColor(this))
    } catch (e: Exception) {
        ComposeColor.Black
    }
}

fun ColorTools.getComposeColor(
    color: String,
    fallbackColor: ColorTools.FallbackColor = ColorTools.FallbackColor.TRANSPARENT
): ComposeColor {
    // The string from getColor still goes through toComposeColor, so a value that does not parse
    // becomes black.
    return getColor(color, fallbackColor).toComposeColor()
}
