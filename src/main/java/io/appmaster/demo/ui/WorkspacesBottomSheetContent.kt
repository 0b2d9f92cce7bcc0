/*
 * Binds the workspace bottom sheet to the activity: closing it toggles the sheet, and picking a
 * workspace updates whatever fragment is in the container. The selection handler runs on the view
 * model's scope on the main dispatcher and then acts by fragment type: the projects screen reloads
 * for the chosen id, the apps screen goes back, and the environments screen makes the projects
 * screen the router's new root.
 */
package io.appmaster.demo.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewModelScope

import io.appmaster.demo.R
import io.appmaster.demo.Screens
import io.appmaster.demo.ui.component.WorkspacesBottomSheet
import io.appmaster.demo.ui.screen.app.DemoAppsFragment
import io.appmaster.demo.ui.screen.environment.DemoEnvironmentsFragment
import io.appmaster.demo.ui.screen.project.DemoProjectsFragment
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun WorkspacesBottomSheetContent(
    activity: AppActivity,
    viewModelWorkspace: DemoWorkspacesViewModel
) {
    WorkspacesBottomSheet(
        viewModel = viewModelWorkspace,
        colorTools = activity.colorTools,
        onSelected = {
            viewModelWorkspace.viewModelScope.launch(Dispatchers.Main) {
                // The container is looked up only after this 30 ms wait, so the fragment reflects
                // the state at that moment.
                delay(30)
                val fragment =
                    activity.supportFragmentManager.findFragmentById(R.id.container)
                // An empty container or any other fragment type leaves the selection with no
                // effect here.
                if (fragment != null) {
                    if (fragment is DemoProjectsFragment) {
                        fragment.loadProjects(it.id)
                    } else if (fragment is DemoAppsFragment) {
                        fragment.onBackPressed()
                    } else if (fragment is DemoEnvironmentsFragment) {
                        viewModelWorkspace.router.newRootScreen(
                            Screens.ProjectsScreen()
                        )
                    }
                }
            }
        },
        onClose = { activity.toggleBottomSheet() }
    )
}
