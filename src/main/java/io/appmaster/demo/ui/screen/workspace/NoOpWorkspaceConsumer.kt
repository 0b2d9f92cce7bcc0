/*
 * Empty workspace consumer that discards its argument and does nothing.
 */
package io.appmaster.demo.ui.screen.workspace

private object NoOpWorkspaceConsumer : (io.appmaster.sdk.entity.demo.DemoWorkspace) -> Unit {
    override fun invoke(workspace: io.appmaster.sdk.entity.demo.DemoWorkspace) {}
}
