/*
 * Binds a workspace to a select callback, giving a no-argument action that passes that workspace
 * on.
 */
package io.appmaster.demo.ui.screen.workspace

private class WorkspaceSelectAction(
    private val onSelect: (io.appmaster.sdk.entity.demo.DemoWorkspace) -> Unit,
    private val workspace: io.appmaster.sdk.entity.demo.DemoWorkspace,
) : () -> Unit {
    override fun invoke() {
        onSelect(workspace)
    }
}
