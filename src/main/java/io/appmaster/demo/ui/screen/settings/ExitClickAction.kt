/*
 * Click callback that hands the exit action to the settings view model.
 */
package io.appmaster.demo.ui.screen.settings

class ExitClickAction(
    private val fragment: DemoSettingsFragment,
): () -> Unit {
    override fun invoke() = fragment.viewModel.exit()
}
