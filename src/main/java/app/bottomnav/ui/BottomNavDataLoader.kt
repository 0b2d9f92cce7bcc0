/*
 * Asks the host fragment's view model to load its data each time this callback is invoked.
 */
package app.bottomnav.ui

import io.appmaster.ui.screen.bottomnav.BottomNavScreenFragment

class BottomNavDataLoader(
    private val fragment: BottomNavScreenFragment,
) : () -> Unit {
  override fun invoke() {
    fragment.viewModel.loadData()
  }
}
