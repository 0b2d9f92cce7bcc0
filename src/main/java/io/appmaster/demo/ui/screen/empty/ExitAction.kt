/*
 * A no-argument callback that calls exit on the fragment's view model.
 */
package io.appmaster.demo.ui.screen.empty

internal class ExitAction(private val fragment: DemoAppNotPublishedFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.exit()
    }
}
