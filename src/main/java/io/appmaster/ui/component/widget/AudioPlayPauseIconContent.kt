/*
 * Draws the audio player button inside a Row in one of three states. It reads the same isLoading
 * and isPlaying flags that AudioPlayPauseAction reads. Loading wins over playing, so a spinner
 * shows even when isPlaying is true. Both flags are Compose state, so reading them here recomposes
 * this content whenever either changes.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.toComposeColor

internal class AudioPlayPauseIconContent(
    private val isLoading: MutableState<Boolean>,
    private val isPlaying: MutableState<Boolean>,
    private val widgetData: WidgetRenderData,
) {
    @Composable
    operator fun RowScope.invoke() {
        val colorTools = widgetData.colorTools

        if (isLoading.value) {
            // The 24dp spinner with a 2dp stroke uses the accent fallback color from the widget's
            // color tools.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = colorTools.getColorFromFallback(ColorTools.FallbackColor.ACCENT)
                    .toComposeColor(),
                strokeWidth = 2.dp,
            )
        } else if (isPlaying.value) {
            // While playing, a white pause icon is shown, hinting that a tap will pause.
            FontAwesomeIconComponent(
                icon = "fa-solid fa-pause",
                size = 18,
                color = "#FFFFFF",
                colorTools = colorTools,
            )
        } else {
            // When idle, the play icon takes the accent fallback color. It is passed as the raw
            // value, while the spinner converts that color to a Compose color.
            FontAwesomeIconComponent(
                icon = "fa-solid fa-play",
                size = 18,
                color = colorTools.getColorFromFallback(ColorTools.FallbackColor.ACCENT),
                colorTools = colorTools,
            )
        }
    }
}
