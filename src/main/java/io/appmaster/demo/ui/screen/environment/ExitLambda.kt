package io.appmaster.demo.ui.screen.environment

/** Leaves the screen through its view model. */
class ExitLambda(private val fragment: DemoEnvironmentsFragment) : () -> Unit {
    override fun invoke() {
        // The view model is looked up when invoked, not at construction.
        fragment.viewModel.exit()
    }
}
