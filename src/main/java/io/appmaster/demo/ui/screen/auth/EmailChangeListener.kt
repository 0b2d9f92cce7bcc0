/*
 * Forwards each new email text value to the fragment's view model.
 */
package io.appmaster.demo.ui.screen.auth

internal class EmailChangeListener(
    private val fragment: DemoAuthLoginFragment
) : (String) -> Unit {

    override fun invoke(value: String) {
        fragment.viewModel.setEmail(value)
    }
}
