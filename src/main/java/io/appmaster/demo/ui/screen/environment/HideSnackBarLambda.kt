package io.appmaster.demo.ui.screen.environment

/** Hides the snack bar of the given screen. */
class HideSnackBarLambda(private val fragment: DemoEnvironmentsFragment) : () -> Unit {
    override fun invoke() {
        // The view model is fetched on each call, not kept by this object.
        fragment.viewModel.hideSnackBar()
    }
}
