/*
 * Chooses the projects screen body from the app-settings loading flag. While it is true, a
 * full-size loading indicator is shown; otherwise DemoScreen is shown with the workspace view
 * model, the projects title, and SearchContentLambda as its content.
 */
package io.appmaster.demo.ui.screen.project

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import io.appmaster.demo.R
import io.appmaster.demo.ui.component.DemoScreen
import io.appmaster.ui.component.LoadingComponent

class ProjectsContentLambda(private val fragment: DemoProjectsFragment) {
    @Composable
    operator fun invoke() {
        // remember keeps the first holder read from the view model across recompositions; only its
        // value is read again on each pass.
        val isLoadingAppSettingsState = remember {
            fragment.viewModel.isLoadingAppSettings
        }
        if (isLoadingAppSettingsState.value) {
            LoadingComponent(
                modifier = Modifier.fillMaxSize(),
                text = stringResource(R.string.apm_loading_data)
            )
        } else {
            DemoScreen(
                viewModel = fragment.viewModelWorkspace,
                title = stringResource(R.string.apm_projects),
                colorTools = fragment.colorTools,
                content = { SearchContentLambda(fragment).invoke() }
            )
        }
    }
}
