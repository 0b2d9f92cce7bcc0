package app.demo.nav

import androidx.compose.ui.Modifier
import ui.roundedClip

/**
 * Called as the static form of the rounded-corner clip: TermsScreenCreator.roundedClip(modifier, r)
 * is modifier.roundedClip(r).
 */
object TermsScreenCreator {
    fun roundedClip(modifier: Modifier, radius: Float): Modifier = modifier.roundedClip(radius)
}
