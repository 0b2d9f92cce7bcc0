/*
 * Restart lambda that re-invokes CircularArrowProgressIndicator with the captured provider, color
 * and flags.
 */
package pullrefresh

import androidx.compose.material3.pulltorefresh.CircularArrowProgressIndicator
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color

/**
 * Recomposes the circular arrow indicator with the captured arguments.
 */
class IndicatorLambda(
    private val progressProvider: () -> Float,
    private val color: Color,
    private val changed: Int,
) : (Composer, Int) -> Unit {

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun invoke(composer: Composer, changedFlags: Int) {
        // Sets the lowest bit of the captured changed flags, which Compose reads as a forced call,
        // so the body does not skip.
        val updatedFlags = updateChangedFlags(changed or 1)
        CircularArrowProgressIndicator(progressProvider, color, composer, updatedFlags)
    }
}
