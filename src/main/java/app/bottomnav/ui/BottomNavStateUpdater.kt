/*
 * Wraps the fragment's state composable in a callable object, so it can be passed on as composable
 * content.
 */
package app.bottomnav.ui

import androidx.compose.runtime.Composable
import io.appmaster.ui.screen.bottomnav.BottomNavScreenFragment

class BottomNavStateUpdater(
    private val fragment: BottomNavScreenFragment,
    private val changed: Int,
) {
  @Composable
  operator fun invoke() {
    // Calls the fragment's state composable.
    fragment.BottomNavScreenStateComponent()
  }
}
