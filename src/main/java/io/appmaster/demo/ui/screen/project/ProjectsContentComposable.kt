/*
 * Renders the projects area from the screen state: the empty view for Empty, the error view for
 * Error, the project list for Ready, and a skeleton for anything else. While choosing, it sets
 * showingContentState to true for Empty and Ready and to false otherwise. It reads the workspace
 * and colors from the fragment, and wires reload and retry actions back to it.
 */
package io.appmaster.demo.ui.screen.project

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.demo.ui.component.EmptyProjectsComponent
import io.appmaster.sdk.entity.demo.DemoProject
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.component.ErrorComponent

internal class ProjectsContentComposable(
    private val projectsState: MutableState<ScreenState<List<DemoProject>>>,
    private val showingContentState: MutableState<Boolean>,
    private val demoProjectsFragment: DemoProjectsFragment,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(
        columnScope: ColumnScope,
    ) {
        with(demoProjectsFragment) {
            val state = projectsState.value
            when (state) {
                ScreenState.Empty -> {
                    showingContentState.value = true
                    EmptyProjectsComponent(
                        workspace = viewModelWorkspace.defaultWorkspace.value,
                        refreshAction = ReloadProjectsAction(demoProjectsFragment = demoProjectsFragment),
                        colorTools = colorTools,
                    )
                }
                is ScreenState.Error -> {
                    showingContentState.value = false
                    ErrorComponent(
                        errorType = state.errorType,
                        message = state.errorMessage,
                        errorAction = RetryProjectsAction(demoProjectsFragment = demoProjectsFragment),
                    )
                }
                is ScreenState.Ready -> {
                    showingContentState.value = true
                    DemoProjectsComponent(projectList = state.data)
                }
                else -> {
                    showingContentState.value = false
                    EmptyProjectSkeleton()
                }
            }
        }
    }
}
