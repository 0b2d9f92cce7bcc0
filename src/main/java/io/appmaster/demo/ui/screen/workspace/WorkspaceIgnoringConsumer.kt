/*
 * Workspace consumer that accepts any workspace and ignores it.
 */
package io.appmaster.demo.ui.screen.workspace

private object WorkspaceIgnoringConsumer : (io.appmaster.sdk.entity.demo.DemoWorkspace) -> Unit {
    override fun invoke(workspace: io.appmaster.sdk.entity.demo.DemoWorkspace) {}
}
