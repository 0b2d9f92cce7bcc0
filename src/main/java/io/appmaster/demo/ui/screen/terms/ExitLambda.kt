/*
 * Function object that forwards each invocation to the terms view model's exit.
 */
package io.appmaster.demo.ui.screen.terms

class ExitLambda(private val fragment: DemoTermsFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.exit()
    }
}
