/*
 * A retry callback that reloads the given view model's data.
 */
package io.appmaster.ui.screen.bottomnav

class RetryLoadAction(private val model: BottomNavScreenViewModel) : () -> Unit {

    override fun invoke() {
        model.loadData()
    }
}
