/*
 * Holds the arguments of a V4Track call (width, slider state, colours, enabled) so the call can
 * run again later with a new Composer. It works as the restart lambda for that composable.
 */
package app.render.lambda

import androidx.compose.material3.SliderColors
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import io.appmaster.ui.component.v4.V4SliderState
import io.appmaster.ui.component.v4.V4Track

// Restart lambda: re-runs the composable with its captured arguments.
class SliderTrackContent(
    val width: Dp,
    val sliderState: V4SliderState,
    val modifier: Modifier,
    val colors: SliderColors,
    val enabled: Boolean,
    val `$changed`: Int,
    val `$default`: Int
) : (Composer, Int) -> Unit {
    /**
     * The saved change flags get bit 0 OR-ed in before updateChangedFlags adjusts them. The
     * default mask is passed through as captured.
     */
    override fun invoke(composer: Composer, force: Int) = V4Track(
        width,
        sliderState,
        modifier,
        colors,
        enabled,
        composer,
        updateChangedFlags(`$changed` or 0b1),
        `$default`
    )

}
