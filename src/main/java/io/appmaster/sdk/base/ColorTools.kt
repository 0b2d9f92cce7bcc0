package io.appmaster.sdk.base

import android.graphics.Color
import io.appmaster.sdk.model.data.storage.ColorPrefs

/**
 * Moves the trailing alpha pair to the front: "#11223344" becomes "#44112233". Strings of any
 * other length pass through unchanged.
 */
fun String.addPrefix(): String {
    if(this.length == 9) {
        val alpha = substring(7, 9)
        val rgb = substring(1, 7)
        return "#$alpha$rgb"
    }
    return this
}

/**
 * Resolves the colour strings of an app's description into Android "#AARRGGBB" / "#RRGGBB"
 * strings. A colour is either a hex string ("#RRGGBB" or "#RRGGBBAA", alpha last) or the name of
 * one of the app's saved colours (primary, primary_text, accent, accent_text, app_background, ...).
 * A blank or unresolvable colour gives the fallback colour.
 */
class ColorTools(private val prefs: ColorPrefs) {

    /**
     * The colour used where a widget's own colour is blank or cannot be resolved.
     */
    enum class FallbackColor {
        PRIMARY,
        PRIMARY_TEXT,
        ACCENT,
        ACCENT_TEXT,
        APP_BACKGROUND,
        BLACK,
        BLACK77,
        BLACK20,
        WHITE,
        GREY,
        TRANSPARENT,
    }

    companion object {
        /**
         * Palette for chart sectors and series that have no colour of their own.
         */
        val chartColors: List<String> = listOf(
            "#4E79A7",
            "#F28E2B",
            "#E15759",
            "#76B7B2",
            "#59A14F",
        )
    }

    val primaryColor: String
        get() = getPrimaryColor()

    val primaryTextColor: String
        get() = prefs.getPrimaryTextColor().addPrefix()

    val accentColor: String
        get() = getAccentColor()

    val accentTextColor: String
        get() = prefs.getAccentTextColor().addPrefix()

    val errorCameraPermissionDenied: String = "Camera permission is denied. Allow camera access in the app settings to scan codes."
    val errorActionShowToUser: String = "Open settings"
    val errorActionShowToUserCancel: String = "Cancel"

    @JvmName("getPrimaryColorValue")
    fun getPrimaryColor(): String = prefs.getPrimaryColor().addPrefix()

    @JvmName("getAccentColorValue")
    fun getAccentColor(): String = prefs.getAccentColor().addPrefix()

    fun getColorFromFallback(fallbackColor: FallbackColor): String {
        return when (fallbackColor) {
            FallbackColor.PRIMARY -> getPrimaryColor()
            FallbackColor.PRIMARY_TEXT -> primaryTextColor
            FallbackColor.ACCENT -> getAccentColor()
            FallbackColor.ACCENT_TEXT -> accentTextColor
            FallbackColor.APP_BACKGROUND -> prefs.getAppBackground().addPrefix()
            FallbackColor.BLACK -> "#000000"
            FallbackColor.BLACK77 -> "#C4000000"
            FallbackColor.BLACK20 -> "#33000000"
            FallbackColor.WHITE -> "#FFFFFF"
            FallbackColor.GREY -> "#A3A3A3"
            FallbackColor.TRANSPARENT -> "#00000000"
        }
    }

    /**
     * A hex colour or the name of a saved colour, as an Android colour string; the fallback colour
     * when it is blank or does not parse.
     */
    fun getColor(color: String?, fallbackColor: FallbackColor): String {
        if (color.isNullOrBlank()) return getColorFromFallback(fallbackColor)
        val value = if (color.startsWith("#")) color else prefs.getColorByName(color) ?: color
        val resolved = value.addPrefix()
        return try {
            Color.parseColor(resolved)
            resolved
        } catch (e: Exception) {
            getColorFromFallback(fallbackColor)
        }
    }

    /**
     * The resolved colour and 1 when it is fully opaque, else 0.
     */
    fun getShadowColor(color: String?, fallbackColor: FallbackColor): Pair<String, Int> {
        val resolved = getColor(color, fallbackColor)
        val alpha = Color.alpha(Color.parseColor(resolved))
        return Pair(resolved, if (alpha == 255) 1 else 0)
    }

    fun clear() {
        prefs.clear()
    }

    /**
     * Saves each colour under its name.
     */
    suspend fun saveColors(colors: Map<String, String>) {
        colors.forEach { (name, hex) -> prefs.saveColor(name, hex) }
    }
}
