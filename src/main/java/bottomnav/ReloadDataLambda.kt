/*
 * Function object that reloads the fragment's data through its view model's loadData.
 */
package bottomnav

import io.appmaster.ui.screen.v4.bottomnav.V4BottomNavScreenFragment

class ReloadDataLambda(private val fragment: V4BottomNavScreenFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.loadData()
    }
}
