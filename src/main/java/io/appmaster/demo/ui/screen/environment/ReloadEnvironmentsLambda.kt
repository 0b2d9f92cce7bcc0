package io.appmaster.demo.ui.screen.environment

/** Reloads the environments as an update of the current list. */
class ReloadEnvironmentsLambda(private val fragment: DemoEnvironmentsFragment) : () -> Unit {
    override fun invoke() {
        // true keeps the current list shown and sets the update flag instead of Loading.
        fragment.viewModel.loadEnvironments(fragment.defAppid, true)
    }
}
