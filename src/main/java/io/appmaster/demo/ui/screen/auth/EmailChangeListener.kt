package io.appmaster.demo.ui.screen.auth

/**
 * Passes each email edit to the view model. No validation happens here.
 */
private class EmailChangeListener(
    private val fragment: DemoAuthLoginFragment
) : (String) -> Unit {

    override fun invoke(value: String) {
        fragment.viewModel.setEmail(value)
    }
}
