/*
 * Click callback asking the fragment's view model to clear the cache.
 */
package io.appmaster.demo.ui.screen.settings

internal class ClearCacheAction(
    private val fragment: DemoSettingsFragment
) : Function0<Unit> {
    override fun invoke() { fragment.viewModel.clearCache() }
}
