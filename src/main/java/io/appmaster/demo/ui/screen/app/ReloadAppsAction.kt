/*
 * Pull-to-refresh callback that reloads apps with default arguments.
 */
package io.appmaster.demo.ui.screen.app

internal class ReloadAppsAction(private val fragment: DemoAppsFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.loadApps()
    }
}
