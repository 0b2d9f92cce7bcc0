/*
 * Supplies Material 3 SwitchColors built from the library's switch tokens, either from caller
 * arguments or as a default set cached per ColorScheme. The file-level suppression lets the code
 * reference library members that are not public, which the compiler would otherwise reject as not
 * visible. The no-argument colors() goes through defaultSwitchColors, which reuses the cached set
 * when the same scheme instance asks again and otherwise builds, stores and returns a new one. The
 * overload with parameters builds a new SwitchColors on every call and never touches the cache.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.ui.util

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.value
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A single object, so its two cache fields are shared by every caller in the process and hold the
 * colours of only one scheme at a time.
 */
object V4SwitchDefaults {
    /**
     * The first read of defaultSwitchColors fills this, and it is returned for later reads
     * of the same ColorScheme. Set it back to null to rebuild.
     */
    internal var defaultSwitchColorsCached: SwitchColors? = null
    /**
     * Paired with defaultSwitchColorsCached. The cache is used only when this is the very same
     * instance (===) as the requesting scheme, so an equal but separately built ColorScheme misses
     * and rebuilds. Alternating between two schemes rebuilds on each change.
     */
    private var defaultSwitchColorsCachedScheme: ColorScheme? = null
    val iconSize: Dp = 16.dp

    /**
     * Must run inside composition because it reads MaterialTheme.colorScheme. Repeated calls under
     * the same scheme instance return the same SwitchColors object.
     */
    @Composable
    fun colors(): SwitchColors = MaterialTheme.colorScheme.defaultSwitchColors

    /**
     * Each default reads a switch token. Each disabled default lowers its alpha and then blends it
     * over surface with compositeOver, which gives an opaque colour: per channel the result is
     * alpha × token + (1 − alpha) × surface, so a black token at 0.12 over a white surface gives
     * 0.88. The thumb's alpha of 1.0 leaves its token unchanged. The sixteen arguments reach
     * SwitchColors by position, so their order must match that constructor; swapping two would
     * still compile because all are Color.
     */
    @Composable
    fun colors(
        checkedThumbColor: Color = SwitchTokens.selectedHandleColor.value,
        checkedTrackColor: Color = SwitchTokens.selectedTrackColor.value,
        checkedBorderColor: Color = Color.Transparent,
        checkedIconColor: Color = SwitchTokens.selectedIconColor.value,
        uncheckedThumbColor: Color = SwitchTokens.unselectedHandleColor.value,
        uncheckedTrackColor: Color = SwitchTokens.unselectedTrackColor.value,
        uncheckedBorderColor: Color = SwitchTokens.unselectedFocusTrackOutlineColor.value,
        uncheckedIconColor: Color = SwitchTokens.unselectedIconColor.value,
        disabledCheckedThumbColor: Color =
            SwitchTokens.disabledSelectedHandleColor.value.copy(alpha = 1.0f)
                .compositeOver(MaterialTheme.colorScheme.surface),
        disabledCheckedTrackColor: Color =
            SwitchTokens.disabledSelectedTrackColor.value.copy(alpha = 0.12f)
                .compositeOver(MaterialTheme.colorScheme.surface),
        disabledCheckedBorderColor: Color = Color.Transparent,
        disabledCheckedIconColor: Color =
            SwitchTokens.disabledSelectedIconColor.value.copy(alpha = 0.38f)
                .compositeOver(MaterialTheme.colorScheme.surface),
        disabledUncheckedThumbColor: Color =
            SwitchTokens.disabledUnselectedHandleColor.value.copy(alpha = 0.38f)
                .compositeOver(MaterialTheme.colorScheme.surface),
        disabledUncheckedTrackColor: Color = SwitchTokens.disabledUnselectedTrackColor.value
            .copy(alpha = 0.12f)
            .compositeOver(MaterialTheme.colorScheme.surface),
        disabledUncheckedBorderColor: Color =
            SwitchTokens.disabledUnselectedTrackOutlineColor.value.copy(
                alpha = 0.12f
            ).compositeOver(MaterialTheme.colorScheme.surface),
        disabledUncheckedIconColor: Color =
            SwitchTokens.disabledUnselectedIconColor.value.copy(alpha = 0.38f)
                .compositeOver(MaterialTheme.colorScheme.surface),
    ): SwitchColors = SwitchColors(
        checkedThumbColor,
        checkedTrackColor,
        checkedBorderColor,
        checkedIconColor,
        uncheckedThumbColor,
        uncheckedTrackColor,
        uncheckedBorderColor,
        uncheckedIconColor,
        disabledCheckedThumbColor,
        disabledCheckedTrackColor,
        disabledCheckedBorderColor,
        disabledCheckedIconColor,
        disabledUncheckedThumbColor,
        disabledUncheckedTrackColor,
        disabledUncheckedBorderColor,
        disabledUncheckedIconColor
    )


    /**
     * Returns the default [SwitchColors] for this color scheme.
     */
    internal val ColorScheme.defaultSwitchColors: SwitchColors
        get() {
            // Here `surface` is the receiver scheme's surface, so disabled colours are blended
            // against the scheme that last filled the cache.
            return defaultSwitchColorsCached?.takeIf { defaultSwitchColorsCachedScheme === this } ?: SwitchColors(
                checkedThumbColor = fromTokenCheckbox(SwitchTokens.selectedHandleColor),
                checkedTrackColor = fromTokenCheckbox(SwitchTokens.selectedTrackColor),
                checkedBorderColor = Color.Transparent,
                checkedIconColor = fromTokenCheckbox(SwitchTokens.selectedIconColor),
                uncheckedThumbColor = fromTokenCheckbox(SwitchTokens.unselectedHandleColor),
                uncheckedTrackColor = fromTokenCheckbox(SwitchTokens.unselectedTrackColor),
                uncheckedBorderColor = fromTokenCheckbox(SwitchTokens.unselectedFocusTrackOutlineColor),
                uncheckedIconColor = fromTokenCheckbox(SwitchTokens.unselectedIconColor),
                disabledCheckedThumbColor = fromTokenCheckbox(SwitchTokens.disabledSelectedHandleColor)
                    .copy(alpha = 1.0f)
                    .compositeOver(surface),
                disabledCheckedTrackColor = fromTokenCheckbox(SwitchTokens.disabledSelectedTrackColor)
                    .copy(alpha = 0.12f)
                    .compositeOver(surface),
                disabledCheckedBorderColor = Color.Transparent,
                disabledCheckedIconColor = fromTokenCheckbox(SwitchTokens.disabledSelectedIconColor)
                    .copy(alpha = 0.38f)
                    .compositeOver(surface),
                disabledUncheckedThumbColor = fromTokenCheckbox(SwitchTokens.disabledUnselectedHandleColor)
                    .copy(alpha = 0.38f)
                    .compositeOver(surface),
                disabledUncheckedTrackColor = fromTokenCheckbox(SwitchTokens.disabledUnselectedTrackColor)
                    .copy(alpha = 0.12f)
                    .compositeOver(surface),
                disabledUncheckedBorderColor = fromTokenCheckbox(SwitchTokens.disabledUnselectedTrackOutlineColor)
                    .copy(alpha = 0.12f)
                    .compositeOver(surface),
                disabledUncheckedIconColor = fromTokenCheckbox(SwitchTokens.disabledUnselectedIconColor)
                    .copy(alpha = 0.38f)
                    .compositeOver(surface),
            ).also {
                // Both fields are written together after the build. If only the colours were
                // stored, the earlier scheme would still match and would be served colours built
                // from this one.
                defaultSwitchColorsCached = it
                defaultSwitchColorsCachedScheme = this
            }
        }
}
