/*
 * Function object that retries loading through the fragment's view model loadData.
 */
package bottomnav

import io.appmaster.ui.screen.v4.bottomnav.V4BottomNavScreenFragment

class RetryLoadDataLambda(private val fragment: V4BottomNavScreenFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.loadData()
    }
}
