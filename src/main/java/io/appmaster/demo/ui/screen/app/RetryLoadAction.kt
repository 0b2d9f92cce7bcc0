/*
 * Error-screen retry callback that reloads apps with default arguments.
 */
package io.appmaster.demo.ui.screen.app

internal class RetryLoadAction(private val fragment: DemoAppsFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.loadApps()
    }
}
