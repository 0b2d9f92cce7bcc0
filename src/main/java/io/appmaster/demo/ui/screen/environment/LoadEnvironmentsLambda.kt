package io.appmaster.demo.ui.screen.environment

/** Loads the environments with the full loading state. */
class LoadEnvironmentsLambda(private val fragment: DemoEnvironmentsFragment) : () -> Unit {
    override fun invoke() {
        // isUpdate defaults to false, so the screen shows Loading until the request ends.
        fragment.viewModel.loadEnvironments(fragment.defAppid)
    }
}
