package io.appmaster.ui.component.v4

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.toComposeColor

/**
 * The font's family as a Compose family: the generic families by their CSS names, null (the
 * theme's family) for any other name.
 */
val V4Font.fontFamily: FontFamily?
    get() = when (family.lowercase()) {
        "serif" -> FontFamily.Serif
        "sans-serif" -> FontFamily.SansSerif
        "monospace" -> FontFamily.Monospace
        "cursive" -> FontFamily.Cursive
        else -> null
    }

/** The font size in sp. */
val V4Font.fontSize: Int
    get() = size

val V4Font.fontWeight: FontWeight
    get() = FontWeight(weight)

/** The colour resolved through the theme's colour tools, the fallback colour when it is blank. */
fun String.toComposeColor(colorTools: ColorTools, fallbackColor: ColorTools.FallbackColor): Color =
    colorTools.getColor(this, fallbackColor).toComposeColor()

/** The call form getComposeColor(colorTools, color, ...) of ColorTools.getComposeColor(color, ...). */
fun getComposeColor(
    colorTools: ColorTools,
    color: String,
    fallbackColor: ColorTools.FallbackColor = ColorTools.FallbackColor.TRANSPARENT
): Color = colorTools.getComposeColor(color, fallbackColor)
