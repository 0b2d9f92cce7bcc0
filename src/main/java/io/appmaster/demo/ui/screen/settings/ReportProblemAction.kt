/*
 * Click callback forwarding straight to the fragment's reportProblem method.
 */
package io.appmaster.demo.ui.screen.settings

internal class ReportProblemAction(
    private val fragment: DemoSettingsFragment
) : Function0<Unit> {
    override fun invoke() { fragment.reportProblem() }
}
