/*
 * Re-runs LinearProgressIndicator with the captured progress, modifier, brush, track color and
 * default mask. The changed argument it receives is unused; instead the captured flags, with the
 * lowest bit set, are passed through updateChangedFlags.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import io.appmaster.ui.component.v4.LinearProgressIndicator

class LinearProgressIndicatorLambda(
    private val progress: Float,
    private val modifier: Modifier,
    private val brush: Brush,
    private val trackColor: Color,
    private val `$changed`: Int,
    private val `$default`: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        LinearProgressIndicator(progress, modifier, brush, trackColor, composer, updateChangedFlags(`$changed` or 1), `$default`)
    }
}
