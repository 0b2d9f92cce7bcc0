package io.appmaster.demo.ui.screen.workspace

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import io.appmaster.demo.R
import io.appmaster.ui.component.LoadingComponent

/**
 * Scaffold content for the demo workspaces screen.
 * Shows a loading indicator while the app settings load,
 * then the full workspaces screen.
 */
@Composable
internal fun WorkspacesScaffoldContent(fragment: DemoWorkspacesFragment) {
    // `remember` keeps the same state object across recompositions, and reading `.value` below is
    // what triggers recomposition on change.
    val isLoadingAppSettings = remember {
        fragment.viewModel.isLoadingAppSettings
    }
    val isLoading = isLoadingAppSettings.value
    if (isLoading) {
        LoadingComponent(
            modifier = Modifier.fillMaxSize(),
            text = stringResource(R.string.apm_loading_data)
        )
    } else {
        Scaffold(
            topBar = { TopAppBarContent(fragment) },
            content = { ScreenStateContent(fragment, it) }
        )
    }
}
