/*
 * Binds a workspace to a click callback, giving a no-argument action that passes that workspace
 * on.
 */
package io.appmaster.demo.ui.screen.workspace

private class WorkspaceClickAction(
    private val onClick: (io.appmaster.sdk.entity.demo.DemoWorkspace) -> Unit,
    private val workspace: io.appmaster.sdk.entity.demo.DemoWorkspace,
) : () -> Unit {
    override fun invoke() {
        onClick(workspace)
    }
}
