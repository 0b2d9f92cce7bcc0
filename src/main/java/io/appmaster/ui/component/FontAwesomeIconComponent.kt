/*
 * Renders Font Awesome glyphs either as Compose text or as Android bitmaps: a plain bitmap, a
 * centered shortcut bitmap and two map-pin markers. Every path picks a font asset by searching the
 * icon name for a style keyword, checked in the order light, brands, regular, solid, thin. It then
 * turns the name into a string resource name, reads that string as the glyph and draws it with the
 * font. With no keyword, an id of -1 or a blank string, no glyph is drawn: the composables emit
 * nothing and the bitmap functions return what they have drawn so far.
 */
package io.appmaster.ui.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import io.appmaster.sdk.base.ColorTools
import io.appmaster.ui.R
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.util.dpToPx
import io.appmaster.ui.util.getResourceId
import io.appmaster.ui.util.pxToSp
import io.appmaster.ui.util.toComposeColor

/**
 * Per-style font cache, filled lazily by the ColorTools composable on the first name containing
 * that keyword and then kept for the life of the process; no other function here reads these
 * fields.
 */
private var lightFontFamily: FontFamily? = null
private var brandsFontFamily: FontFamily? = null
private var regularFontFamily: FontFamily? = null
private var solidFontFamily: FontFamily? = null
private var thinFontFamily: FontFamily? = null

/**
 * The parameters come in alias chains: icon defaults to name and iconName to icon, so any of the
 * three selects the glyph and iconName wins when several are given; fontSize defaults to size and
 * color to hexColor the same way.
 */
@Composable
fun FontAwesomeIconComponent(
    name: String = "",
    modifier: Modifier = Modifier,
    //size in dp
    size: Int = 20,
    hexColor: String = "#000000",
    colorTools: ColorTools,
    alpha: Float = 0.9999f,
    sizeOverride: Int = 0,
    fallbackColor: ColorTools.FallbackColor = ColorTools.FallbackColor.BLACK,
    useAlpha: Boolean = false,
    icon: String = name,
    iconName: String = icon,
    fontSize: Int = size,
    color: String = hexColor
) {
    // Callers name the glyph icon or iconName, the size fontSize and the color color as well.
    val name = iconName
    val size = fontSize
    val hexColor = color
    val context = LocalContext.current

    // Font families are cached per style so each font asset is loaded only once.
    val fontFamily = remember(name) {
        // remember(name) keeps the family until the name changes; on a cache miss the Typeface is
        // created from the asset and stored, so later icons of the same style, even in other
        // composable instances, skip the asset load.
        when {
            name.contains("light") -> lightFontFamily
                ?: FontFamily(Typeface.createFromAsset(context.assets, "fonts/fa-light-300.ttf"))
                    .also { lightFontFamily = it }
            name.contains("brands") -> brandsFontFamily
                ?: FontFamily(Typeface.createFromAsset(context.assets, "fonts/fa-brands-400.ttf"))
                    .also { brandsFontFamily = it }
            name.contains("regular") -> regularFontFamily
                ?: FontFamily(Typeface.createFromAsset(context.assets, "fonts/fa-regular-400.ttf"))
                    .also { regularFontFamily = it }
            name.contains("solid") -> solidFontFamily
                ?: FontFamily(Typeface.createFromAsset(context.assets, "fonts/fa-solid-900.ttf"))
                    .also { solidFontFamily = it }
            name.contains("thin") -> thinFontFamily
                ?: FontFamily(Typeface.createFromAsset(context.assets, "fonts/fa-thin-100.ttf"))
                    .also { thinFontFamily = it }
            else -> null
        }
    }

    val composeColor = colorTools.getColor(hexColor, fallbackColor).toComposeColor()

    // FontFamily is null if no matching font name
    fontFamily?.let {
        // Early fail
        // If no char string found, abort
        val charName = name.replace("fa-duotone", "")
            .replace("fa-sharp", "")
            .replace(" fa-fw", "")
            .replace("fa-", "").trim().replace(" ", "_").replace("-", "_")
        // charName drops the duotone, sharp and " fa-fw" markers before the general "fa-" strip,
        // which would otherwise leave "fw" behind. Example: "fa-sharp fa-solid fa-arrow-up fa-fw"
        // becomes " fa-solid fa-arrow-up", then "solid arrow-up" after stripping and trimming,
        // then "solid_arrow_up".
        val resourceId = charName.getResourceId(context, "string", context.packageName)

        // Resources.getString throws Resources.NotFoundException for an unknown id; the exception
        // is reported and the empty string sends control to the early return below.
        val resourceChar = try {
            context.resources.getString(resourceId)
        } catch (e: Exception) {
            recordFirebaseException(e)
            ""
        }

        // Returning here emits no UI node for this call.
        if (resourceId == -1 || resourceChar.isBlank()) {
            return
        }

        val fontScale = LocalConfiguration.current.fontScale
        // Computed once per sizeOverride value. An override is shrunk by 3 dp and divided by the
        // system font scale so sp scaling cancels out: sizeOverride 24 at fontScale 1.5 gives 21 /
        // 1.5 = 14 sp, which renders at 21 dp.
        val fontSize: TextUnit = remember(sizeOverride) {
            if (sizeOverride > 0) {
                // Override size reduced by 3dp, scaled back by the system font scale
                ((sizeOverride.dp - 3.dp).value / fontScale).sp
            } else {
                size.dpToPx(context).pxToSp(context).sp
            }
        }

        Text(
            text = resourceChar,
            modifier = modifier
                .wrapContentHeight()
                .wrapContentWidth(),
            color = if (useAlpha) {
                // alpha defaults to 0.9999, so enabling useAlpha without passing alpha leaves the
                // color almost fully opaque.
                composeColor.copy(alpha = alpha)
            } else {
                composeColor
            },
            fontSize = fontSize,
            fontFamily = it,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Compose variant that renders a FontAwesome glyph with a given [Color] instead of [ColorTools].
 */
@Composable
fun FontAwesomeIconComponent(
    name: String = "",
    modifier: Modifier = Modifier,
    size: Int = 20, // dp
    color: Color = Color.Black,
    alpha: Float = 1.0f,
    sizeOverride: Int = 0,
    icon: String = name
) {
    // icon defaults to name, so either selects the glyph, and icon wins when both are given.
    val name = icon
    val context = LocalContext.current

    val fontAssetPath = remember(name) { resolveFontAssetPath(name) }
    // The Typeface is loaded per composable instance and kept while name stays the same; the
    // file-level cache is not used here.
    val fontFamily = remember(name) {
        if (fontAssetPath.isNullOrBlank()) null else {
            FontFamily(Typeface.createFromAsset(context.assets, fontAssetPath))
        }
    }

    // An alpha of 1.0 or more keeps the color's own alpha; anything lower replaces it, so alpha
    // 0.5 turns opaque black half transparent.
    val tintedColor = remember(color) { if (alpha < 1.0f) color.copy(alpha = alpha) else color }

    fontFamily?.let {
        // The duotone and sharp prefixes are kept here, so "fa-sharp fa-solid fa-star" yields
        // "sharp_solid_star" rather than "solid_star".
        val charName = name
            .replace(" fa-fw", "")
            .replace("fa-", "").trim().replace(" ", "_").replace("-", "_")
        val resourceId = charName.getResourceId(context, "string", context.packageName)

        // Kept across recompositions while name is unchanged; resourceId is still looked up on
        // each pass.
        val resourceChar = remember(name) {
            try {
                context.resources.getString(resourceId)
            } catch (e: Exception) {
                recordFirebaseException(e)
                ""
            }
        }

        if (resourceId == -1 || resourceChar.isBlank()) {
            return
        }

        val fontScale = LocalConfiguration.current.fontScale
        // With no key the size is fixed on the first composition of this call site; the arithmetic
        // matches the ColorTools variant.
        val fontSize: TextUnit = remember {
            if (sizeOverride > 0) {
                ((sizeOverride.dp - 3.dp).value / fontScale).sp
            } else {
                size.dpToPx(context).pxToSp(context).sp
            }
        }

        Text(
            text = resourceChar,
            modifier = modifier
                .wrapContentHeight()
                .wrapContentWidth(),
            color = tintedColor,
            fontSize = fontSize,
            fontFamily = it,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * The first keyword found in this order wins, so a name containing both "regular" and "solid" gets
 * the regular font; null when none is present.
 */
private fun resolveFontAssetPath(name: String): String? = when {
    name.contains("light") -> "fonts/fa-light-300.ttf"
    name.contains("brands") -> "fonts/fa-brands-400.ttf"
    name.contains("regular") -> "fonts/fa-regular-400.ttf"
    name.contains("solid") -> "fonts/fa-solid-900.ttf"
    name.contains("thin") -> "fonts/fa-thin-100.ttf"
    else -> null
}

/**
 * Draws the glyph left-aligned with its baseline at y = width on a bitmap 20 px larger than the
 * requested size on each axis, 42 being used when a dimension is zero or negative. Example:
 * defaults of 42 by 42 give a 62 by 62 bitmap and, at fontScale 2, a 21 px glyph. Without a
 * keyword or resource the bitmap stays transparent.
 */
fun convertFontAwesomeToBitmap(
    text: String,
    color: Int,
    context: Context,
    fontScale: Float,
    width: Int = 42,
    height: Int = 42
): Bitmap {
    val name = text
    val scaleFactor = fontScale
    val bitmap = Bitmap.createBitmap(
        (if (width <= 0) 42 else width) + 20,
        (if (height <= 0) 42 else height) + 20,
        Bitmap.Config.ARGB_8888
    )

    // The glyph size follows the smaller requested dimension, taken before the 42 default is
    // applied.
    val size = if (height < width) {
        height
    } else {
        width
    }

    val fontFile: String? = when {
        name.contains("light") -> {
            "fonts/fa-light-300.ttf"
        }
        name.contains("brands") -> {
            "fonts/fa-brands-400.ttf"
        }
        name.contains("regular") -> {
            "fonts/fa-regular-400.ttf"
        }
        name.contains("solid") -> {
            "fonts/fa-solid-900.ttf"
        }
        name.contains("thin") -> {
            "fonts/fa-thin-100.ttf"
        }
        else -> {
            null
        }
    }

    if (fontFile != null) {
        // Early fail
        // If no char string found, abort
        val charName = name.replace("fa-", "").trim().replace(" ", "_").replace("-", "_")
        // Only "fa-" prefixes are stripped here, so "fa-solid fa-star fa-fw" becomes
        // "solid_star_fw".
        val resourceId = charName.getResourceId(context, "string", context.packageName)

        val resourceChar: String = try {
            context.resources.getString(resourceId)
        } catch (e: Exception) {
            recordFirebaseException(e)
            ""
        }

        if (resourceId == -1 || resourceChar.isBlank()) {
            return bitmap
        }

        val canvas = Canvas(bitmap)
        val icon = Paint()
        val tf = Typeface.createFromAsset(context.assets, fontFile)
        icon.isAntiAlias = true
        icon.isSubpixelText = true
        icon.typeface = tf
        icon.style = Paint.Style.FILL
        icon.color = color
        // Subtracting 0f only turns the Int size into a Float before the division.
        icon.textSize = (size - 0f) / scaleFactor//paint textSize is px, we want sp
        // Every "&#x" becomes a backslash followed by u and every ";" is dropped; a resource
        // holding the glyph character itself contains neither and is drawn unchanged.
        canvas.drawText(
            resourceChar
                .replace("&#x", "\\u")
                .replace(";", ""),
            0f,
            width.toFloat(),
            icon
        )
    }

    return bitmap
}

/**
 * Uses the same lookup, padding and sizing as convertFontAwesomeToBitmap, but centers the glyph in
 * the padded bitmap on both axes.
 */
fun convertFontAwesomeToBitmapForAppShortcut(
    name: String,
    color: Int,
    context: Context,
    scaleFactor: Float,
    width: Int = 42,
    height: Int = 42
): Bitmap {
    val bitmap = Bitmap.createBitmap(
        (if (width <= 0) 42 else width) + 20,
        (if (height <= 0) 42 else height) + 20,
        Bitmap.Config.ARGB_8888
    )

    val size = if (height < width) {
        height
    } else {
        width
    }

    val fontFile: String? = when {
        name.contains("light") -> {
            "fonts/fa-light-300.ttf"
        }
        name.contains("brands") -> {
            "fonts/fa-brands-400.ttf"
        }
        name.contains("regular") -> {
            "fonts/fa-regular-400.ttf"
        }
        name.contains("solid") -> {
            "fonts/fa-solid-900.ttf"
        }
        name.contains("thin") -> {
            "fonts/fa-thin-100.ttf"
        }
        else -> {
            null
        }
    }

    if (fontFile != null) {
        // Early fail
        // If no char string found, abort
        val charName = name.replace("fa-", "").trim().replace(" ", "_").replace("-", "_")
        val resourceId = charName.getResourceId(context, "string", context.packageName)

        val resourceChar: String = try {
            context.resources.getString(resourceId)
        } catch (e: Exception) {
            recordFirebaseException(e)
            ""
        }

        if (resourceId == -1 || resourceChar.isBlank()) {
            return bitmap
        }

        val canvas = Canvas(bitmap)
        val icon = Paint()
        val tf = Typeface.createFromAsset(context.assets, fontFile)
        icon.isAntiAlias = true
        icon.isSubpixelText = true
        icon.typeface = tf
        icon.style = Paint.Style.FILL
        icon.color = color
        icon.textSize = (size - 0f) / scaleFactor//paint textSize is px, we want sp
        icon.textAlign = Paint.Align.CENTER

        //draw the icon
        var x = canvas.width / 2f
        // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the glyph box is centered. Example: a 62 px canvas with ascent -30 and descent 8 gives y
        // = 31 + 11 = 42. canvas.height / 2 is integer division, so an odd height loses half a
        // pixel.
        var y =
            canvas.height / 2 - (icon.descent() + icon.ascent()) / 2
        canvas.drawText(
            resourceChar
                .replace("&#x", "\\u")
                .replace(";", ""),
            x,
            y,
            icon
        )
    }

    return bitmap
}

/**
 * Builds a pin from a background tinted with color and an untinted inner background, then draws
 * the glyph in color over the inner area. Both drawables are scaled to 80% of their intrinsic size
 * when selected and 40% otherwise.
 */
fun convertFontAwesomeToPinIcon(
    name: String,
    color: Int,
    context: Context,
    scaleFactor: Float,
    selected: Boolean = false
): Bitmap {
    //draw the background first
    val background = ContextCompat.getDrawable(context, R.drawable.ic_map_pin_background)!!
    DrawableCompat.setTint(background, color)
    // Example: a 100 by 120 px background gives 80 by 96 when selected and 40 by 48 otherwise;
    // toInt drops fractions.
    val bgWidth = if (selected) {
        background.intrinsicWidth * 0.8
    } else {
        background.intrinsicWidth * 0.4
    }.toInt()
    val bgHeight = if (selected) {
        background.intrinsicHeight * 0.8
    } else {
        background.intrinsicHeight * 0.4
    }.toInt()
    background.setBounds(
        0,
        0,
        bgWidth,
        bgHeight
    )
    val bitmapBg = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888)
    background.draw(Canvas(bitmapBg))

    //save bg icon for later
    val bgIcon = ContextCompat.getDrawable(context, R.drawable.ic_map_pin_icon_background)!!
    //draw the icon background
    val iconWidth = if (selected) {
        bgIcon.intrinsicWidth * 0.8
    } else {
        bgIcon.intrinsicWidth * 0.4
    }.toInt()
    val iconHeight = if (selected) {
        bgIcon.intrinsicHeight * 0.8
    } else {
        bgIcon.intrinsicHeight * 0.4
    }.toInt()
    bgIcon.setBounds(
        0,
        0,
        iconWidth,
        iconHeight
    )
    val bitmapIconBg = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888)
    bgIcon.draw(Canvas(bitmapIconBg))

    // The glyph's text size comes from 60% of the inner background's width, divided by
    // scaleFactor.
    val textWidth = (iconWidth * 0.6).toInt()

    val fontFile: String? = when {
        name.contains("light") -> {
            "fonts/fa-light-300.ttf"
        }
        name.contains("brands") -> {
            "fonts/fa-brands-400.ttf"
        }
        name.contains("regular") -> {
            "fonts/fa-regular-400.ttf"
        }
        name.contains("solid") -> {
            "fonts/fa-solid-900.ttf"
        }
        name.contains("thin") -> {
            "fonts/fa-thin-100.ttf"
        }
        else -> {
            null
        }
    }

    // The result has the background's size, and the background and inner background are already on
    // it before the glyph lookup, so a failed lookup still returns the pin without a glyph.
    val bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888)

    //set matrix
    val canvas = Canvas(bitmap)

    canvas.drawBitmap(bitmapBg, Matrix(), null)

    // Centers the inner background horizontally; the same offset is used as its top edge. Example:
    // bgWidth 80 and iconWidth 40 give 20 on both axes.
    val startPoint = (bgWidth * 0.5) - (iconWidth * 0.5)

    //draw the icon background on the background
    canvas.drawBitmap(bitmapIconBg, startPoint.toFloat(), startPoint.toFloat(), null)

    if (fontFile != null) {
        // Early fail
        // If no char string found, abort
        val charName = name.replace("fa-", "").trim().replace(" ", "_").replace("-", "_")
        val resourceId = charName.getResourceId(context, "string", context.packageName)

        val resourceChar: String = try {
            context.resources.getString(resourceId)
        } catch (e: Exception) {
            recordFirebaseException(e)
            ""
        }

        if (resourceId == -1 || resourceChar.isBlank()) {
            return bitmap
        }

        val icon = Paint()
        val tf = Typeface.createFromAsset(context.assets, fontFile)
        icon.isAntiAlias = true
        icon.isSubpixelText = true
        icon.typeface = tf
        icon.style = Paint.Style.FILL
        icon.color = color
        icon.textSize = (textWidth - 0f) / scaleFactor//paint textSize is px, we want sp
        icon.textAlign = Paint.Align.CENTER

        //draw the icon
        val x = canvas.width / 2f
        // Centers the glyph vertically over the inner background by taking half its width plus the
        // offset, corrected by the font metrics as in the shortcut icon.
        val y =
            (iconWidth / 2f - (icon.descent() + icon.ascent()) / 2f) + startPoint.toFloat()
        canvas.drawText(
            resourceChar
                .replace("&#x", "\\u")
                .replace(";", ""),
            x,
            y,
            icon
        )
    }

    return bitmap
}

/**
 * Builds a round marker from a background tinted with color and draws the glyph in white at its
 * center; selected markers are scaled to 80% and get a tinted pointer below, unselected ones are
 * 40% with none.
 */
fun convertFontAwesomeToRoundedPinIcon(
    name: String,
    color: Int,
    context: Context,
    scaleFactor: Float,
    selected: Boolean = false
): Bitmap {
    //draw the background first
    val background = ContextCompat.getDrawable(context, R.drawable.ic_map_circle_pin)!!
    DrawableCompat.setTint(background, color)
    val bgWidth = if (selected) {
        background.intrinsicWidth * 0.8
    } else {
        background.intrinsicWidth * 0.4
    }.toInt()
    val bgHeight = if (selected) {
        background.intrinsicHeight * 0.8
    } else {
        background.intrinsicHeight * 0.4
    }.toInt()
    background.setBounds(
        0,
        0,
        bgWidth,
        bgHeight
    )
    val bitmapBg = Bitmap.createBitmap(
        bgWidth,
        bgHeight,
        Bitmap.Config.ARGB_8888
    )
    background.draw(Canvas(bitmapBg))

    //save icon for later
    val fontSize = (bgWidth * 0.5).toInt()

    val fontFile: String? = when {
        name.contains("light") -> {
            "fonts/fa-light-300.ttf"
        }
        name.contains("brands") -> {
            "fonts/fa-brands-400.ttf"
        }
        name.contains("regular") -> {
            "fonts/fa-regular-400.ttf"
        }
        name.contains("solid") -> {
            "fonts/fa-solid-900.ttf"
        }
        name.contains("thin") -> {
            "fonts/fa-thin-100.ttf"
        }
        else -> {
            null
        }
    }

    val pointer = ContextCompat.getDrawable(context, R.drawable.ic_map_rounded_pin_bottom)!!

    DrawableCompat.setTint(pointer, color)

    //draw the pointer
    val pointerWidth = if (selected) {
        // The unselected size of 1 is never used, since the pointer is sized and drawn only when
        // selected.
        pointer.intrinsicWidth * 0.8
    } else {
        1.0
    }.toInt()
    val pointerHeight = if (selected) {
        pointer.intrinsicHeight * 0.8
    } else {
        1.0
    }.toInt()

    //set matrix
    val bitmap = Bitmap.createBitmap(
        bgWidth, if (selected) {
            // A selected marker grows by the pointer's height so the pointer fits below the
            // background.
            bgHeight + pointerHeight
        } else {
            bgHeight
        },
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)

    canvas.drawBitmap(bitmapBg, Matrix(), null)

    if (selected) {
        pointer.setBounds(0, 0, pointerWidth, pointerHeight)
        val bitmapPointer = Bitmap.createBitmap(pointerWidth, pointerHeight, Bitmap.Config.ARGB_8888)
        pointer.draw(Canvas(bitmapPointer))

        val startPointer = (bgWidth * 0.5) - (pointerWidth * 0.5)
        // The pointer is centered horizontally and starts at y = bgWidth - 1, overlapping the
        // background by one pixel when it is as tall as it is wide.
        canvas.drawBitmap(bitmapPointer, startPointer.toFloat(), (bgWidth - 1).toFloat(), null)
    }

    if (fontFile != null) {
        // Early fail
        // If no char string found, abort
        val charName = name.replace("fa-", "").trim().replace(" ", "_").replace("-", "_")
        val resourceId = charName.getResourceId(context, "string", context.packageName)

        val resourceChar: String = try {
            context.resources.getString(resourceId)
        } catch (e: Exception) {
            recordFirebaseException(e)
            ""
        }

        if (resourceId == -1 || resourceChar.isBlank()) {
            return bitmap
        }

        val icon = Paint()
        val tf = Typeface.createFromAsset(context.assets, fontFile)
        icon.isAntiAlias = true
        icon.isSubpixelText = true
        icon.typeface = tf
        icon.style = Paint.Style.FILL
        // The glyph is always white; color only tints the background and the pointer.
        icon.color = android.graphics.Color.WHITE
        // fontSize is half the scaled background width, so bgWidth 80 at scaleFactor 2 gives a 20
        // px glyph.
        icon.textSize = (fontSize - 0f) / scaleFactor//paint textSize is px, we want sp
        icon.textAlign = Paint.Align.CENTER

        //draw the icon
        val x = canvas.width / 2f
        // The vertical center comes from bgWidth, so the added pointer height does not move the
        // glyph down.
        val y =
            bgWidth / 2f - (icon.descent() + icon.ascent()) / 2f
        canvas.drawText(
            resourceChar
                .replace("&#x", "\\u")
                .replace(";", ""),
            x,
            y,
            icon
        )
    }

    return bitmap
}

/**
 * The pin icon for this Font Awesome name, as convertFontAwesomeToPinIcon(name, ...) draws it.
 */
@JvmName("convertFontAwesomeNameToPinIcon")
fun String.convertFontAwesomeToPinIcon(
    color: Int,
    context: Context,
    scaleFactor: Float,
    selected: Boolean = false
): Bitmap = convertFontAwesomeToPinIcon(this, color, context, scaleFactor, selected)
