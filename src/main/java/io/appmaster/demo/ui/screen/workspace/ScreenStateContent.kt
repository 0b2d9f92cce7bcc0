/*
 * Picks the body of the workspaces screen from the view model's screen state: an empty view with a
 * reload action, an error view with a retry action, the workspace list when data is ready, or a
 * skeleton otherwise. Reading screenState.value makes this re-run whenever the view model
 * publishes a new state.
 */
package io.appmaster.demo.ui.screen.workspace

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

import io.appmaster.demo.ui.component.EmptyWorkspacesComponent
import io.appmaster.sdk.entity.demo.DemoWorkspace
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.component.ErrorComponent

/**
 * Content composable that renders the screen based on current state.
 */
@Composable
internal fun ScreenStateContent(fragment: DemoWorkspacesFragment, scaffoldPadding: PaddingValues) {
    val screenState = fragment.viewModel.screenState
    when (screenState.value) {
        ScreenState.Empty -> EmptyWorkspacesComponent(
            refreshAction = ReloadWorkspacesAction(fragment),
            colorTools = fragment.colorTools
        )

        is ScreenState.Error -> {
            // An explicit cast is needed because value is read again through a property, so the
            // when branch cannot smart-cast it.
            val errorState = screenState.value as ScreenState.Error
            ErrorComponent(
                message = errorState.errorMessage,
                errorType = errorState.errorType,
                errorAction = RetryWorkspacesAction(fragment)
            )
        }

        is ScreenState.Ready<*> -> {
            // Generic arguments are erased at runtime, so the branch can only check Ready<*>; this
            // cast relies on Ready holding a List<DemoWorkspace>.
            @Suppress("UNCHECKED_CAST")
            val readyState = screenState.value as ScreenState.Ready<List<DemoWorkspace>>
            fragment.DemoWorkspacesComponent(workspaces = readyState.data)
        }

        else -> DemoWorkspacesFragment.EmptyWorkspaceSkeleton()
    }
}
